/*
 * Holds the process-wide list of punch card observers behind a lazily created instance. A call to
 * getInstance().notifyObservers() triggers updateData on every registered observer in registration
 * order.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.punchcardobserver;

import java.util.ArrayList;

/**
 * the observable of punch card, notifies all registered observers
 */
public class PunchCardUpdateObservable implements PunchCardObservable {

    private static PunchCardUpdateObservable punchCardUpdateObservable;
    private ArrayList<PunchCardObserver> punchCardObservers;

    private PunchCardUpdateObservable(){
        punchCardObservers = new ArrayList<>();
    }

    public static PunchCardUpdateObservable getInstance() {
        if (punchCardUpdateObservable == null) {
            punchCardUpdateObservable = new PunchCardUpdateObservable();
        }
        return punchCardUpdateObservable;
    }

    @Override
    public void addObserver(PunchCardObserver dataObserver) {
        // A duplicate registration is ignored, so registering the same observer twice still yields
        // one updateData call per notification.
        if (!punchCardObservers.contains(dataObserver)) {
            punchCardObservers.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(PunchCardObserver dataObserver) {
        // Removing an observer that was never added does nothing.
        if (punchCardObservers.contains(dataObserver)) {
            punchCardObservers.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {
        for (PunchCardObserver dataObserver : punchCardObservers) {
            dataObserver.updateData();
        }
    }

    @Override
    public void setChanged() {

    }
}
