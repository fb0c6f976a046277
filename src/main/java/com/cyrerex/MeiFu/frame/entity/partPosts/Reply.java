/*
 * Read-only data holder for one reply: who wrote it (uid, nick), whom it answers (ouid, onick),
 * its text, optional image and creation time as text. uid and ouid are boxed Integers and are null
 * when not filled, while id falls back to 0.
 */
package com.cyrerex.MeiFu.frame.entity.partPosts;

/**
 * A reply under a forum post comment.
 */
public class Reply {
    private int id;
    private Integer uid;
    private String nick;
    /**
     * null when the reply answers nobody in particular.
     */
    private Integer ouid;
    private String onick;
    private String content;
    private String image;
    private String createTime;

    public int getId() {
        return id;
    }

    public Integer getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public Integer getOuid() {
        return ouid;
    }

    public String getOnick() {
        return onick;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getCreateTime() {
        return createTime;
    }
}
