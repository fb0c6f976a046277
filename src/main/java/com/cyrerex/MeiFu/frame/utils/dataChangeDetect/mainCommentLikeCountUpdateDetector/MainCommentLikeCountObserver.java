/*
 * Receives a post id and an action; declares action constants 6 for delete and 7 for add.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.mainCommentLikeCountUpdateDetector;

public interface MainCommentLikeCountObserver {
    public static int MAIN_COMMENT_LIKE_DELETE = 6;
    public static int MAIN_COMMENT_LIKE_ADD = 7;

    public void updateData(int mianPostId, int action);
}
