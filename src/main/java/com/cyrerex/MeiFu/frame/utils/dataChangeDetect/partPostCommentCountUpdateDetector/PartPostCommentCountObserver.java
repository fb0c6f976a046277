/*
 * A callback that receives a part post id and an action code for a comment deletion or addition.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.partPostCommentCountUpdateDetector;

public interface PartPostCommentCountObserver {
    int PART_POST_COMMENT_DELETE = 0;
    int PART_POST_COMMENT_ADD = 1;
    void updateData(int partPostId, int action);
}
