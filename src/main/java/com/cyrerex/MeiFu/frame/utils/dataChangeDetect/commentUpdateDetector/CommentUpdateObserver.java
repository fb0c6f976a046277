/*
 * Callback run with no arguments on each comment-update notification.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.commentUpdateDetector;

public interface CommentUpdateObserver {
    /*
    update data
     */
    void updateData();
}
