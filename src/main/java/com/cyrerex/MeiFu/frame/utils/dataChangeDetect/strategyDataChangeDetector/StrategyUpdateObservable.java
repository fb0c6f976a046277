/*
 * Provides one shared subject, created on first request, that lists StrategyDataObserver
 * registrations and broadcasts a StrategyDetail to them. The interface's setChanged and
 * no-argument notifyObservers do nothing here. Updates reach observers only through
 * notifyObservers(StrategyDetail), and only observers added before that call receive them.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyDataChangeDetector;

import com.cyrerex.MeiFu.frame.entity.partStategy.strategyDetail.StrategyDetail;

import java.util.ArrayList;

public class StrategyUpdateObservable implements StrategyDataObservable {
    private ArrayList<StrategyDataObserver> dataObserverArrayList;

    private static StrategyUpdateObservable strategyUpdateObserver;

    private StrategyUpdateObservable() {
        dataObserverArrayList = new ArrayList<>();
    }

    /**
     * Returns the same instance on every call after the first, so registrations made anywhere are
     * seen by every publisher.
     */
    public static StrategyUpdateObservable getInstance() {
        if (strategyUpdateObserver == null) {
            strategyUpdateObserver = new StrategyUpdateObservable();
        }
        return strategyUpdateObserver;
    }

    @Override
    public void addObserver(StrategyDataObserver dataObserver) {
        if (!dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(StrategyDataObserver dataObserver) {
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
     * Each observer gets the same StrategyDetail reference, so a change one observer makes to it
     * is visible to those called after it.
     */
    public void notifyObservers(StrategyDetail strategyDetail) {
        for (StrategyDataObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(strategyDetail);
        }
    }
}
