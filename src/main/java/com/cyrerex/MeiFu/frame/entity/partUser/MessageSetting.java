/*
 * Gson data holder for three message notification switches. They are boxed Booleans, so each stays
 * null until set. Code that unboxes a getter result into a boolean while it is still null throws
 * NullPointerException.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

import com.google.gson.annotations.Expose;

public class MessageSetting {
    @Expose
    private Boolean isSendAttention;
    @Expose
    private Boolean isSendLike;
    @Expose
    private Boolean isSendPostComment;

    public Boolean getIsSendAttention() {
        return isSendAttention;
    }

    public void setIsSendAttention(Boolean isSendAttention) {
        this.isSendAttention = isSendAttention;
    }

    public Boolean getIsSendLike() {
        return isSendLike;
    }

    public void setIsSendLike(Boolean isSendLike) {
        this.isSendLike = isSendLike;
    }

    public Boolean getIsSendPostComment() {
        return isSendPostComment;
    }

    public void setIsSendPostComment(Boolean isSendPostComment) {
        this.isSendPostComment = isSendPostComment;
    }
}
