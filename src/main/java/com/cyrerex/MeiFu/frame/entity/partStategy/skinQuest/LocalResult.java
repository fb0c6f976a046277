/*
 * Records a local result: the last page reached, a finished flag, a list of selected item numbers
 * and a float score, all held through plain accessors.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest;

import java.util.List;

public class LocalResult {
    private int lastPage;
    private boolean isFinished;
    /**
     * This is null until setSelectedItem is called; the setter keeps the caller's list itself, not
     * a copy.
     */
    private List<Integer> selectedItem;
    private float score;

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public List<Integer> getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(List<Integer> selectedItem) {
        this.selectedItem = selectedItem;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
