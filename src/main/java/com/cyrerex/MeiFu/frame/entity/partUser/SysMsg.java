/*
 * Holds one system notice: its type, the object id and title or the url it points to, its text,
 * time and user. All fields are read-only, so a notice can only be shown as it arrived, not edited
 * in place.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

/**
 * A system notice; notificationType says what it opens.
 */
public class SysMsg {
    private int id;
    private String notificationType;
    /**
     * An int, so it reads 0 when no object came with the notice.
     */
    private int objectId;
    private String objectTitle;
    private String url;
    private String content;
    private String createTime;
    private User user;

    public int getId() {
        return id;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getObjectTitle() {
        return objectTitle;
    }

    public String getUrl() {
        return url;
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
}
