/*
 * Declares the calls a subject offers so period-info observers can register, unregister and be
 * notified.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.periodInfoChangeDetector;

public interface PeriodInfoChangeObservable {
    public void addObserver(PeriodInfoObserver dataObserver);
    public void deleteObserver(PeriodInfoObserver dataObserver);
    public void notifyObservers();
    public void setChanged();
}
