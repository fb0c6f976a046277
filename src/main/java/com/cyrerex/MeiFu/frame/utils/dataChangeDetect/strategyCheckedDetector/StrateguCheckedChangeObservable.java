/*
 * Declares the subject half of an observer pair for strategy-checked events: adding and removing
 * observers, marking a change and notifying them.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyCheckedDetector;

/**
 * 检测攻略选中状态变化的接口，观察者模式
 */

public interface StrateguCheckedChangeObservable {

    public void addObserver(StrategyCheckedObserver dataObserver);

    public void deleteObserver(StrategyCheckedObserver dataObserver);

    public void setChanged();

    public void notifyObservers();
}
