/*
 * Callback through which StrategyUpdateObservable delivers a StrategyDetail to each registered
 * observer.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyDataChangeDetector;

import com.cyrerex.MeiFu.frame.entity.partStategy.strategyDetail.StrategyDetail;

public interface StrategyDataObserver {
    public void updateData(StrategyDetail strategyDetail);
}
