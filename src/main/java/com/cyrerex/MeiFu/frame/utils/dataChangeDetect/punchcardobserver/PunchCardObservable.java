/*
 * Contract for keeping punch card observers and notifying all of them through notifyObservers.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.punchcardobserver;

/**
 * the observable of punch card
 */
public interface PunchCardObservable {

    void addObserver(PunchCardObserver dataObserver);

    void deleteObserver(PunchCardObserver dataObserver);

    void notifyObservers();

    void setChanged();
}
