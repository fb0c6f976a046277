/*
 * Receives a post id and a count; also declares tag constants 4 for delete and 5 for add.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.mainCommentCommentCountUpdateDetector;

public interface MainCommentCommentCountObserver {
    public static int MAIN_COMMENT_COMMENT_DELETE = 4;
    public static int MAIN_COMMENT_COMMENT_ADD = 5;

    public void updateData(int mianPostId, int count);
}
