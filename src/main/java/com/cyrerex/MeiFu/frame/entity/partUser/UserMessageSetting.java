/*
 * Holds four on/off message settings, for replies, likes, comments and votes; each is Gson-exposed
 * under its field name and is false until set.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

import com.google.gson.annotations.Expose;

public class UserMessageSetting {


    @Expose
    private boolean isReply;
    @Expose
    private boolean isLiked;
    @Expose
    private boolean isComment;
    @Expose
    private boolean isVoted;


    public boolean isIsReply() {
        return isReply;
    }

    public void setIsReply(boolean isReply) {
        this.isReply = isReply;
    }

    public boolean isIsLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isIsComment() {
        return isComment;
    }

    public void setIsComment(boolean isComment) {
        this.isComment = isComment;
    }

    /**
     * Unlike the other three getters this one is named isVoted rather than isIsVoted, so bean
     * tools see this property as voted.
     */
    public boolean isVoted() {
        return isVoted;
    }

    public void setIsVoted(boolean isVoted) {
        this.isVoted = isVoted;
    }
}
