package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.punchcardobserver;

/**
 * the observer of punch card updates
 */
public interface PunchCardObserver {
    /**
     * Called synchronously from notifyObservers, on the notifying thread.
     */
    void updateData();
}
