/*
 * Callback that receives the downloaded list of Questions once downloading finishes.
 */
package com.learning.esllearning.interfaces;

import com.learning.esllearning.model.Question;

import java.util.ArrayList;

public interface onDownloadQuestionComplete {
    void onDownloadComplete(ArrayList<Question> questions);
}
