/*
 * Declares the contract for registering, removing and notifying observers that track the like
 * count of part posts.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.partPostLikeCountUpdateDetector;

public interface PartPostLikeCountObservable {
    void addObserver(PartPostLikeCountObserver dataObserver);

    void deleteObserver(PartPostLikeCountObserver DataObserver);

    void notifyObservers();

    void setChanged();
}
