/*
 * Carries one feedback message: its text, its creation time as text, the user who sent it, and a
 * display flag that the list sets for each message.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

/**
 * A message of the feedback conversation, from the user or from the service.
 */
public class FeedbackMessage {
    /**
     * The id has no setter, so code using this class cannot change it; it reads 0 until the object
     * is filled.
     */
    private int id;
    private String content;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private String createTime;
    /**
     * Whether the list shows the time above this message; set by the list.
     */
    private boolean ifTimeShow;
    private User user;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isIfTimeShow() {
        return ifTimeShow;
    }

    /**
     * The flag is kept apart from createTime, so whoever compares neighbouring times must set it
     * on every message it shows.
     */
    public void setIfTimeShow(boolean ifTimeShow) {
        this.ifTimeShow = ifTimeShow;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
