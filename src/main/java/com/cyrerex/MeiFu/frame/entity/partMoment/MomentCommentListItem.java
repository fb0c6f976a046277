/*
 * Mutable holder in which id and oid can only be read, while every other field can also be set.
 */
package com.cyrerex.MeiFu.frame.entity.partMoment;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

/**
 * A comment of a moment as listed on the comment page. ouid is 0 when the comment answers
 * nobody. Ids are Integers because callers compare them with equals() and intValue().
 */
public class MomentCommentListItem {
    /**
     * Boxed Integers: a field missing from the JSON stays null, so calling intValue() on it throws
     * NullPointerException, and == compares identity, so use equals().
     */
    private Integer id;
    private Integer uid;
    private Integer oid;
    /**
     * Test for 0 with Integer.valueOf(0).equals(ouid), or check for null first, because ouid == 0
     * unboxes and throws when ouid is null.
     */
    private Integer ouid;
    private String onick;
    private String content;
    private String commentTime;
    private User user;

    public Integer getId() {
        return id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Integer getOid() {
        return oid;
    }

    public Integer getOuid() {
        return ouid;
    }

    public void setOuid(Integer ouid) {
        this.ouid = ouid;
    }

    public String getOnick() {
        return onick;
    }

    public void setOnick(String onick) {
        this.onick = onick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
