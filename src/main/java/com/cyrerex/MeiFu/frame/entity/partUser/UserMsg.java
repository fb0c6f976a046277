/*
 * Extends Msg with the image and title of the object concerned and the id and name of the comment
 * or user to answer. These match MessageObject's fields; action and objectId come from Msg.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

/**
 * A user message with the object it concerns and the comment/user to answer.
 */
public class UserMsg extends Msg {
    private String objectImage;
    private String objectTitle;
    private int targetId;
    private String targetName;

    public String getObjectImage() {
        return objectImage;
    }

    public String getObjectTitle() {
        return objectTitle;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }
}
