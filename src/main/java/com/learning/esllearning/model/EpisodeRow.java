/*
 * A plain holder filled through setters; nothing checks that startTime comes before endTime.
 */
package com.learning.esllearning.model;

/**
 * One transcript row: its position, its text and the start and end times (ms) of its audio.
 */
public class EpisodeRow {
    private int index;
    private String content;
    private boolean active;
    /**
     * An int of milliseconds reaches at most 2,147,483,647, about 24.8 days.
     */
    private int startTime;
    /**
     * Unset times read 0, so an unset row spans 0 to 0.
     */
    private int endTime;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
