/*
 * Gathers what a comment screen needs about a message target: the action, the object's id, image
 * and title, and the id and name of whom to answer. Its fields match those of UserMsg and Msg, and
 * every one has a setter, so a caller can copy them over one by one. It holds only ints and
 * Strings, so Java serialization writes it whole into a Bundle.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

import java.io.Serializable;

/**
 * What a user message points at, handed to the comment screens in a Bundle: the object (post,
 * product or article) and the comment/user to answer.
 */
public class MessageObject implements Serializable {
    private String action;
    private int objectId;
    private String objectImage;
    private String objectTitle;
    /**
     * An int, so it reads 0 when never set, and a receiver cannot tell "no target" from target 0.
     */
    private int targetId;
    private String targetName;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getObjectImage() {
        return objectImage;
    }

    public void setObjectImage(String objectImage) {
        this.objectImage = objectImage;
    }

    public String getObjectTitle() {
        return objectTitle;
    }

    public void setObjectTitle(String objectTitle) {
        this.objectTitle = objectTitle;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
