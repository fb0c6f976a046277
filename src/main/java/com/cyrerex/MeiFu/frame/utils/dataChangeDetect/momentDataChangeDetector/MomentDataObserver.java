/*
 * A callback that receives a changed moment item and an action code, either MOMENT_DELETE or
 * MOMENT_ADD.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentDataChangeDetector;

import com.cyrerex.MeiFu.frame.entity.partMoment.MomentListItem;

public interface MomentDataObserver {
    int MOMENT_DELETE = 0;
    int MOMENT_ADD = 1;
    void updateData(MomentListItem momentListItem, int action);
}
