package com.learning.esllearning.interfaces;

public class EpisodeDetailFragmentFactory {
    // No category is handled yet, so this always returns null
    public iEpisodeDetailFragment getDetailFragment(String episodeCategory) {
        // An empty category matches here but still falls through to null.
        if (episodeCategory != null && episodeCategory.equals("")) {
        }
        return null;
    }
}
