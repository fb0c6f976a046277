/*
 * Holds one shared list of period-info observers behind a lazily created instance, and
 * notifyObservers signals each registered observer, with no data passed, in the order they were
 * added.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.periodInfoChangeDetector;

import java.util.ArrayList;

public class PeriodInfoChangeUpdateObservable implements PeriodInfoChangeObservable{
    private static PeriodInfoChangeUpdateObservable dateUpdateObserver;
    private ArrayList<PeriodInfoObserver> dataObserverArrayList = new ArrayList<PeriodInfoObserver>();

    private PeriodInfoChangeUpdateObservable() {
    }

    /**
     * The first call creates the instance and later calls return the same object, so registration
     * and notification always go through one list.
     */
    public static PeriodInfoChangeUpdateObservable getInstance() {
        if (dateUpdateObserver == null) {
            dateUpdateObserver = new PeriodInfoChangeUpdateObservable();
        }
        return dateUpdateObserver;
    }

    @Override
    public void addObserver(PeriodInfoObserver dataObserver) {
        // An observer already present by equals is not added again, so it gets one callback per
        // notification.
        if (!dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(PeriodInfoObserver dataObserver) {
        // Removing an observer that is not registered leaves the list unchanged.
        if (dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {
        // Observers receive no payload and must read fresh data themselves; they must not register
        // or unregister inside updateData, because modifying the list mid-loop throws
        // ConcurrentModificationException.
        for (PeriodInfoObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData();
        }
    }

    @Override
    public void setChanged() {
    }
}
