/*
 * Mutable holder built through its setters. Only uid, nick, ouid, onick and content can be read
 * back; id, oid and commentTime are set but have no getter here.
 */
package com.cyrerex.MeiFu.frame.entity.partMoment;

/**
 * A comment shown under a moment in the list: who wrote it (uid, nick), whom it answers (ouid,
 * onick; empty when none) and the text.
 */
public class MomentComent {
    private int id;
    private int uid;
    private String nick;
    private int oid;
    /**
     * An int, so a comment that answers nobody holds 0 here.
     */
    private int ouid;
    private String onick;
    private String content;
    private String commentTime;

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public int getOuid() {
        return ouid;
    }

    public void setOuid(int ouid) {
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

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
}
