/*
 * Declares the contract for registering, removing and notifying observers that track the comment
 * count of part posts.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.partPostCommentCountUpdateDetector;

public interface PartPostCommentCountObservable {
    void addObserver(PartPostCommentCountObserver dataObserver);

    void deleteObserver(PartPostCommentCountObserver DataObserver);

    void notifyObservers();

    void setChanged();
}
