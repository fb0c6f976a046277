/*
 * A callback that receives a moment comment change: the moment id, one of the action codes below,
 * the affected comment item and an accompanying comment list.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentCommentDataChangeDetector;

import com.cyrerex.MeiFu.frame.entity.partMoment.MomentCommentListItem;

import java.util.List;

public interface MomentCommentDataObserver {
    int MOMENT_COMMENT_DELETE=0;
    int MOMENT_COMMENT_ADD=1;
    void updateData(int momentId, int action, MomentCommentListItem momentCommentListItem, List<MomentCommentListItem> list);
}
