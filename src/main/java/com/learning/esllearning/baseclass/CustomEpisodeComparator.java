/*
 * Orders episodes by original published date. DESC puts the newest first, and any other sort type
 * puts the oldest first.
 */
package com.learning.esllearning.baseclass;

import com.learning.esllearning.model.Episode;

import java.util.Comparator;

public class CustomEpisodeComparator implements Comparator<Episode> {
    private SortType sortType;
    public enum SortType{
        ASC,
        DESC
    }
    public CustomEpisodeComparator(SortType sortType){
        this.sortType = sortType;
    }
    @Override
    public int compare(Episode o1, Episode o2) {
        // Swapping the compareTo operands reverses the natural date order. ASC and a null sort
        // type both take the else branch.
        if(sortType == SortType.DESC){
            return o2.getOriginalPublishedDate().compareTo(o1.getOriginalPublishedDate());
        }else
        {
            return o1.getOriginalPublishedDate().compareTo(o2.getOriginalPublishedDate());
        }
    }
}
