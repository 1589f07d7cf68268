/*
 * Callback that receives the loaded list of Episodes once loading finishes.
 */
package com.learning.esllearning.interfaces;

import com.learning.esllearning.model.Episode;

import java.util.ArrayList;

public interface onLoadEpisodesComplete {
    void onLoadEpisodesComplete(ArrayList<Episode> episodes);
}
