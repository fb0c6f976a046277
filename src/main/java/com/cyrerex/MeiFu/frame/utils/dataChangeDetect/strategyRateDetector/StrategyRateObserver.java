/*
 * Callback through which StrategyRateUpdateObservable delivers a like flag together with a
 * StrategyComment.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyRateDetector;

import com.cyrerex.MeiFu.frame.entity.partStategy.StrategyComment;

public interface StrategyRateObserver {
    public void updateData(boolean didLike, StrategyComment strategyRateInfo);
}
