/*
 * One Application instance holds the app-wide objects, each built lazily on first use: the
 * database helper, the Volley queue that the image loader shares, and the media player.
 * getInstance returns the instance stored in onCreate, so it is null before the application is
 * created. The player can be reset in place, released, or swapped for a fresh one. Repeat and
 * shuffle are plain in-memory values that start as None and false and are lost with the process.
 */
package com.learning.esllearning.common;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.learning.esllearning.baseclass.CustomMediaPlayer;
import com.learning.esllearning.database.DBHelper;

/**
 * The application: one database, one Volley queue with its image loader, and the media player
 * that every screen shares, with the repeat and shuffle modes.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private DBHelper dbHelper;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private CustomMediaPlayer mediaPlayer;
    private Enumaration.RepreatType repreatType = Enumaration.RepreatType.None;
    private boolean shuffle = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public synchronized DBHelper getDBHelper() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(getApplicationContext());
        }
        return dbHelper;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // LruCache's default size counts entries, so this holds at most 50 bitmaps
                // whatever their byte size, dropping the least recently used one first.
                private final LruCache<String, Bitmap> cache = new LruCache<>(50);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public CustomMediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new CustomMediaPlayer();
        }
        return mediaPlayer;
    }

    public void renewMediaPlayer() {
        // Releases the old player before replacing it, so its resources are freed rather than left
        // with a player nobody can reach.
        releaseMediaPlayer();
        mediaPlayer = new CustomMediaPlayer();
    }

    public void resetMediaPlayer() {
        // getMediaPlayer first makes a player if none exists, so the field read on the next line
        // is not null; the state goes back to None along with the reset.
        getMediaPlayer().reset();
        mediaPlayer.setMediaState(CustomMediaPlayer.MediaState.None);
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field makes the next getMediaPlayer build a new player instead of
            // returning a released one.
            mediaPlayer = null;
        }
    }

    public Enumaration.RepreatType getRepreatType() {
        return repreatType;
    }

    public void setRepreatType(Enumaration.RepreatType repreatType) {
        this.repreatType = repreatType;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }
}
