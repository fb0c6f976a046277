/*
 * Data holder for the opening floor of a forum post, grouping the post's text, category, creation
 * time as text, images, author and counters. Only likeCount, commentCount and isLiked have
 * setters, so these are the only values other code can change on an existing instance. Everything
 * else is read-only through this class and keeps whatever it was filled with.
 */
package com.cyrerex.MeiFu.frame.entity.partPosts;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

import java.util.List;

/**
 * The first floor of a forum post: the post itself, its author and its counts.
 */
public class MainPost {
    private int id;
    private String title;
    private String content;
    private String categoryName;
    private String createTime;
    /**
     * Returned as the same list object, not a copy; it is null if never filled.
     */
    private List<String> imageArr;
    private int likeCount;
    private int commentCount;
    private boolean isLiked;
    private int partPostSum;
    private User user;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCreateTime() {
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

    public int getPartPostSum() {
        return partPostSum;
    }

    public User getUser() {
        return user;
    }
}
