/*
 * Declares the contract for registering, removing and notifying observers of moment comment
 * changes, which MomentCommentUpdateObservable implements.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentCommentDataChangeDetector;

public interface MomentCommentDataObservable {
    void addObserver(MomentCommentDataObserver dataObserver);

    void deleteObserver(MomentCommentDataObserver DataObserver);

    void notifyObservers();

    void setChanged();
}
