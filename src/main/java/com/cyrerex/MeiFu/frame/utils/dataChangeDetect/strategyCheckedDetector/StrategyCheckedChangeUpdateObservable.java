/*
 * Keeps a single lazily created subject that holds StrategyCheckedObserver registrations and hands
 * an (id, code) pair to each one. Callers get it from getInstance, register through addObserver
 * and publish with the two-argument notifyObservers. setChanged and the no-argument
 * notifyObservers are empty, so they store and send nothing.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyCheckedDetector;

import java.util.ArrayList;

/**
 * 更新数据变化
 */
public class StrategyCheckedChangeUpdateObservable implements StrateguCheckedChangeObservable {

    private ArrayList<StrategyCheckedObserver> dataObserverArrayList;

    private static StrategyCheckedChangeUpdateObservable dateUpdateObserver;

    private StrategyCheckedChangeUpdateObservable() {
        dataObserverArrayList = new ArrayList<>();
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards, so callers
     * share one observer list.
     */
    public static StrategyCheckedChangeUpdateObservable getInstance() {
        if (dateUpdateObserver == null) {
            dateUpdateObserver = new StrategyCheckedChangeUpdateObservable();
        }
        return dateUpdateObserver;
    }

    @Override
    public void addObserver(StrategyCheckedObserver dataObserver) {
        // The equals-based contains check blocks a second registration, so an observer hears each
        // event once.
        if (!dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(StrategyCheckedObserver dataObserver) {
        if (dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void setChanged() {

    }

    @Override
    public void notifyObservers() {

    }

    /**
     * Runs each updateData in registration order on the caller's thread. Adding or removing
     * observers from inside updateData would make the for-each iterator throw
     * ConcurrentModificationException.
     */
    public void notifyObservers(int id, int code) {
        for (StrategyCheckedObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(id, code);
        }
    }
}
