/*
 * Callback after an episode download, passing a Boolean for whether a new episode arrived.
 */
package com.learning.esllearning.interfaces;

public interface onDownloadEpisodeComplete {
    void onDownloadEpisodeComplete(Boolean hasNewEpisode);
}
