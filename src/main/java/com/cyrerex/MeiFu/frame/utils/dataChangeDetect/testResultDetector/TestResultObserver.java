/*
 * Callback that receives a completion flag and a ResultItem from the test-result subject.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.testResultDetector;

import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.ResultItem;

public interface TestResultObserver {
    public void updateData(boolean isFinished,ResultItem result);
}
