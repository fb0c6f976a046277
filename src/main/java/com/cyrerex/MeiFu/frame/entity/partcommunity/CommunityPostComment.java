/*
 * Holds a comment's author nick, the nick it answers, its text and the author type, all read-only.
 * It is Serializable so it can travel inside a serialized CommunityTypeItem.
 */
package com.cyrerex.MeiFu.frame.entity.partcommunity;

import java.io.Serializable;

/**
 * A comment shown under a community post in the lists.
 */
public class CommunityPostComment implements Serializable {
    private String nick;
    /**
     * Empty when the comment answers nobody.
     */
    private String onick;
    private String content;
    private String userType;

    public String getNick() {
        return nick;
    }

    public String getOnick() {
        return onick;
    }

    public String getContent() {
        return content;
    }

    public String getUserType() {
        return userType;
    }
}
