/*
 * Mutable holder for three user settings: an auto-scroll flag, a text size and a sync source,
 * which default to false, 0 and 0 until set.
 */
package com.learning.esllearning.model;

public class UserConfig {
    private boolean isAutoScroll;
    private int textSize;
    /**
     * Kept as a bare int with no range check, so any value passed to the setter comes back
     * unchanged.
     */
    private int syncSource;

    public boolean isAutoScroll() {
        return isAutoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        isAutoScroll = autoScroll;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getSyncSource() {
        return syncSource;
    }

    public void setSyncSource(int syncSource) {
        this.syncSource = syncSource;
    }
}
