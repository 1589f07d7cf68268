/*
 * Orders questions ascending by their order value, as the difference of the two orders.
 */
package com.learning.esllearning.baseclass;

import com.learning.esllearning.model.Question;

import java.util.Comparator;

public class CustomQuestionComparator implements Comparator<Question> {
    @Override
    public int compare(Question o1, Question o2) {
        return o1.getOrder()-o2.getOrder();
    }
}
