/*
 * Declares the contract for registering, removing and notifying observers of moment changes, which
 * MomentUpdateObservable implements.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentDataChangeDetector;

public interface MomentDataObservable {
    void addObserver(MomentDataObserver dataObserver);

    void deleteObserver(MomentDataObserver DataObserver);

    void notifyObservers();

    void setChanged();
}
