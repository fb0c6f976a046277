/*
 * Declares subject operations for strategy-data events: adding and removing StrategyDataObserver
 * instances, marking a change and notifying them.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyDataChangeDetector;

public interface StrategyDataObservable {
    public void addObserver(StrategyDataObserver dataObserver);

    public void deleteObserver(StrategyDataObserver dataObserver);

    public void setChanged();

    public void notifyObservers();
}
