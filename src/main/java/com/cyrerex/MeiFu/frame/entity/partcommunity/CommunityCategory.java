/*
 * Describes one community topic: id, name, type, image, total post count and unread count. Only
 * unreadCount has a setter, so a caller can change the badge locally, for example set it to 0
 * after opening the topic, while totalCount stays as received.
 */
package com.cyrerex.MeiFu.frame.entity.partcommunity;

/**
 * A community topic.
 */
public class CommunityCategory {
    private int id;
    private String categoryName;
    /**
     * "thread", "signin" or "vote".
     */
    private String categoryType;
    private String image;
    private int totalCount;
    private int unreadCount;

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getImage() {
        return image;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
