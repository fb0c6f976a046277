/*
 * A callback that receives a changed post item and one of eight action codes, given in delete/add
 * pairs for posts, likes, comments and floors.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.postDataChangeDetector;

import com.cyrerex.MeiFu.frame.entity.partPosts.PostListItem;

public interface PostDataChangeObserver {
    int POST_DELETE = 0;
    int POST_ADD = 1;
    int POST_LIKE_DELETE = 2;
    int POST_LIKE_ADD = 3;
    int POST_COMMENT_DELETE = 4;
    int POST_COMMENT_ADD = 5;
    int POST_FLOOR_DELETE = 6;
    int POST_FLOOR_ADD = 7;
    void updateData(PostListItem postListItem, int action);
}
