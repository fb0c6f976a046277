/*
 * Callback with no arguments that the period-info subject invokes on each notification.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.periodInfoChangeDetector;

public interface PeriodInfoObserver {
    public void updateData();
}
