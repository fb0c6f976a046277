/*
 * Data holder for one row of the user's product group list: the group id, product id, product
 * title and image, and the sender nick, text and time of the latest message.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

/**
 * A product discussion group of the user: the product and the group's last message (content is
 * empty when there is none).
 */
public class ProductGroupListItem {
    private int id;
    private int pid;
    private String title;
    private String image;
    private String nick;
    private String content;
    private String createTime;
    /**
     * This is the only field with a setter, so the new-message mark can be set or cleared on an
     * existing row without touching the message data.
     */
    private boolean isNewMessage;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getNick() {
        return nick;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isIsNewMessage() {
        return isNewMessage;
    }

    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }
}
