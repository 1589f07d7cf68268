/*
 * Callback after one Episode loads, passing the episode, a success flag and one more Boolean flag.
 */
package com.learning.esllearning.interfaces;

import com.learning.esllearning.model.Episode;

public interface onLoadEpisodeComplete {
    void onLoadEpisodeComplete(Episode episode, Boolean isSuccess, Boolean hasNewEpisodeLastestYouDidNotListen);
}
