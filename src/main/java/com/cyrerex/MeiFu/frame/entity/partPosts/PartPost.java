/*
 * Data holder for a later floor of a forum post: its text, creation time in milliseconds, images,
 * counters, liked flag and first replies, which are held as Reply objects under the name comment.
 * Only likeCount, commentCount and isLiked can change after filling. commentCount is stored
 * separately and is not computed from the size of the comment list.
 */
package com.cyrerex.MeiFu.frame.entity.partPosts;

import java.util.List;

/**
 * A later floor of a forum post with its first replies.
 */
public class PartPost {
    private int id;
    private String content;
    /**
     * Creation time in milliseconds.
     */
    private long createTime;
    private List<String> imageArr;
    private int likeCount;
    private int commentCount;
    private boolean isLiked;
    private List<Reply> comment;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<String> getImageArr() {
        return imageArr;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public List<Reply> getComment() {
        return comment;
    }
}
