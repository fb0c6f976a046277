/*
 * Declares the contract for registering, removing and notifying observers of changes to post list
 * items.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.postDataChangeDetector;

public interface PostDataChangeObservable {
    void addObserver(PostDataChangeObserver dataObserver);

    void deleteObserver(PostDataChangeObserver DataObserver);

    void notifyObservers();

    void setChanged();
}
