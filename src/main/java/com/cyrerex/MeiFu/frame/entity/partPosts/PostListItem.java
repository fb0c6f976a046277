/*
 * Data holder for one forum post row in a list: title, cover image, creation time as text, like
 * and comment sums, author and a list tag. Besides the sums and the tag, id is the only field with
 * a setter.
 */
package com.cyrerex.MeiFu.frame.entity.partPosts;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

/**
 * A forum post in a post list. id is an Integer because lists compare ids with equals().
 */
public class PostListItem {
    /**
     * Because this is a boxed Integer, it is null rather than 0 when unset. equals() compares
     * values, while == between two Integers compares references and can fail outside the small
     * cached range.
     */
    private Integer id;
    private int pid;
    private String title;
    private String coverImage;
    private String createTime;
    private int likeSum;
    private int commentSum;
    /**
     * List decoration set by the lists (hot, recommended or none); not sent by the server.
     */
    private int tag;
    private User user;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getLikeSum() {
        return likeSum;
    }

    public void setLikeSum(int likeSum) {
        this.likeSum = likeSum;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public User getUser() {
        return user;
    }
}
