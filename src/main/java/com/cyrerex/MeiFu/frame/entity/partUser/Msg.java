/*
 * Base record of a message about another user's action: id, action, object id, text, time and the
 * user who acted. UserMsg extends it with the object's title and image and the reply target.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

/**
 * A message to the user about another user's action (user is who acted).
 */
public class Msg {
    private int id;
    private String action;
    private int objectId;
    private String content;
    private String createTime;
    private User user;

    public int getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public int getObjectId() {
        return objectId;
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
