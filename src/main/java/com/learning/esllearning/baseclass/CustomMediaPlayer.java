/*
 * Extends the platform media player so it keeps a simple play state and remembers its last data
 * source path and a preventive URL alongside it. The overridden start, pause and release each call
 * the platform method first and only then record Play, Pause or None. If the platform call throws,
 * the recorded state stays as it was. Only these three calls change the state; stop, reset or
 * playback completion leave it unchanged.
 */
package com.learning.esllearning.baseclass;

import android.media.MediaPlayer;

import java.io.IOException;

public class CustomMediaPlayer extends MediaPlayer {
    public enum MediaState
    {
        None,
        Play,
        Pause
    }
    private MediaState mediaState = MediaState.None;
    private String preventiveUrl;
    public MediaState getMediaState() {
        return mediaState;
    }

    public void setMediaState(MediaState mediaState) {
        this.mediaState = mediaState;
    }
    public String getPreventiveUrl() {
        return preventiveUrl;
    }

    public void setPreventiveUrl(String preventiveUrl) {
        this.preventiveUrl = preventiveUrl;
    }



    /**
     * Sets both values in one call. An IOException is printed and swallowed, and because
     * setDataSource runs first, a failure leaves the preventive URL unchanged. Other exceptions
     * from setDataSource still propagate.
     */
    public void setDataSources(String dataSource,String preventiveUrl){
        try {
            this.setDataSource(dataSource);
            this.setPreventiveUrl(preventiveUrl);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    String dataSource;

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(path);

        // Recorded only after the platform call succeeds, so getDataSource returns the last path
        // the player accepted.
        dataSource = path;
    }
    @Override
    public void start() throws IllegalStateException {
        super.start();
        this.setMediaState(MediaState.Play);
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        this.setMediaState(MediaState.Pause);
    }

    @Override
    public void release() {
        super.release();
        this.setMediaState(MediaState.None);
    }

    public String getDataSource() {
        return dataSource;
    }
}
