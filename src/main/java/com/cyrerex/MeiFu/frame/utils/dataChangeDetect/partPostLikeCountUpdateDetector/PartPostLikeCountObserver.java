/*
 * A callback for like changes on part posts; its codes 2 and 3 are the same values as the like
 * actions in PostDataChangeObserver.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.partPostLikeCountUpdateDetector;

public interface PartPostLikeCountObserver {
    int PART_POST_LIKE_DELETE = 2;
    int PART_POST_LIKE_ADD = 3;
    void updateData(int partPostId, int action);
}
