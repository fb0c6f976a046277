/*
 * Contract for registering MainCommentCommentCountObserver instances and notifying them when a
 * main comment's comment count changes.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.mainCommentCommentCountUpdateDetector;

public interface MainCommentCommentCountObservable {
    public void setChanged();
    public void addObserver(MainCommentCommentCountObserver dataObserver);
    public void deleteObserver(MainCommentCommentCountObserver dataObserver);
    public void notifyObservers();
}
