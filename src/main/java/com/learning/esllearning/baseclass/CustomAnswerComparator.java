/*
 * Orders answers ascending by their order value, as the difference of the two orders.
 */
package com.learning.esllearning.baseclass;

import com.learning.esllearning.model.Answer;

import java.util.Comparator;

public class CustomAnswerComparator implements Comparator<Answer> {
    @Override
    public int compare(Answer o1, Answer o2) {
        return o1.getOrder()-o2.getOrder() ;
    }
}
