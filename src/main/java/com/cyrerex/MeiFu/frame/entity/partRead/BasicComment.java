/*
 * Data holder for one comment: its id, the comment and nick it answers, its text, creation time as
 * text and author. Only id and user have setters, so a comment can be given an id and an author
 * after it is built, while the reply fields stay as filled.
 */
package com.cyrerex.MeiFu.frame.entity.partRead;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

/**
 * A comment on an article, a product or a community post.
 */
public class BasicComment {
    private int id;
    /**
     * The comment answered; 0 when none.
     */
    private int oid;
    /**
     * Nick of the user answered; empty when none.
     */
    private String onick;
    private String content;
    private String createTime;
    private User user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOid() {
        return oid;
    }

    public String getOnick() {
        return onick;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
