/*
 * Holds one static list of StrategyRateObserver instances behind a lazily built singleton and
 * relays a like flag plus a StrategyComment to all of them. setChanged and the plain
 * notifyObservers have empty bodies, so only notifyObservers(boolean, StrategyComment) reaches
 * observers.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyRateDetector;

import com.cyrerex.MeiFu.frame.entity.partStategy.StrategyComment;

import java.util.ArrayList;

public class StrategyRateUpdateObservable implements StrategyRateObservable {
    private ArrayList<StrategyRateObserver> dataObserverArrayList;

    private static StrategyRateUpdateObservable strategyUpdateObserver;

    private StrategyRateUpdateObservable() {
        dataObserverArrayList = new ArrayList<>();
    }

    public static StrategyRateUpdateObservable getInstance() {
        if (strategyUpdateObserver == null) {
            strategyUpdateObserver = new StrategyRateUpdateObservable();
        }
        return strategyUpdateObserver;
    }

    @Override
    public void addObserver(StrategyRateObserver dataObserver) {
        // Skips observers already in the list, compared with equals, so repeated registration does
        // not cause repeated callbacks.
        if (!dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(StrategyRateObserver dataObserver) {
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
     * Calls observers one after another on the calling thread, in the order they were added. With
     * an empty list the call returns without effect.
     */
    public void notifyObservers(boolean didLike, StrategyComment strategyRateInfo) {
        for (StrategyRateObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(didLike, strategyRateInfo);
        }
    }
}
