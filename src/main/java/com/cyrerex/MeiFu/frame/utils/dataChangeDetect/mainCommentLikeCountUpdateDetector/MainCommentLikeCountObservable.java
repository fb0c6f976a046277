/*
 * Contract for registering MainCommentLikeCountObserver instances and notifying them when a main
 * comment's like count changes.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.mainCommentLikeCountUpdateDetector;

public interface MainCommentLikeCountObservable {
    public void setChanged();
    public void addObserver(MainCommentLikeCountObserver dataObserver);
    public void deleteObserver(MainCommentLikeCountObserver dataObserver);
    public void notifyObservers();
}
