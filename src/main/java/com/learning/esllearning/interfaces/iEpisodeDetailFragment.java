/*
 * Detail view contract: takes an Episode to show and refreshes its UI after loading.
 */
package com.learning.esllearning.interfaces;

import com.learning.esllearning.model.Episode;

public interface iEpisodeDetailFragment {
    public void setContent(Episode episode);
    void updateUIAfterLoaded();
}
