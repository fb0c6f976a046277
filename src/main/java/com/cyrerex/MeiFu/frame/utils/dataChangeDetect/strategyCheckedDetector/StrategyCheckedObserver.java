/*
 * Callback through which StrategyCheckedChangeUpdateObservable delivers an id and a code.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyCheckedDetector;

/**
 * 检测攻略选中状态变化的接口，观察者
 */
public interface StrategyCheckedObserver {
    public void updateData(int id, int code);
}
