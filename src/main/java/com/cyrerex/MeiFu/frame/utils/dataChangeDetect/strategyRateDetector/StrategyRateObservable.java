/*
 * Declares subject operations for rating events: adding and removing StrategyRateObserver
 * instances, marking a change and notifying them.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyRateDetector;

public interface StrategyRateObservable {

    public void addObserver(StrategyRateObserver dataObserver);

    public void deleteObserver(StrategyRateObserver dataObserver);

    public void setChanged();

    public void notifyObservers();
}
