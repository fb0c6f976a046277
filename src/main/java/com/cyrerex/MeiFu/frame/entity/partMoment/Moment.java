/*
 * Read-only holder of a moment, except for commentCount and liked. Those two have setters, so they
 * can change after loading.
 */
package com.cyrerex.MeiFu.frame.entity.partMoment;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

import java.util.List;

/**
 * A moment (short post with pictures) as shown on its detail page. id is an Integer because
 * lists compare ids with equals().
 */
public class Moment {
    /**
     * Compare with equals(), not ==: Integer == compares identity, which matches only for cached
     * small values, so two equal ids above 127 can differ.
     */
    private Integer id;
    private String content;
    private String createTime;
    private List<String> image;
    private int likeCount;
    private int commentCount;
    private boolean liked;
    private User user;

    public Integer getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<String> getImage() {
        return image;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * The boolean getter is named getLiked, not isLiked.
     */
    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public User getUser() {
        return user;
    }
}
