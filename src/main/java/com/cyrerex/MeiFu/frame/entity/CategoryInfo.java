/*
 * Holds one topic's data as Gson fills it from JSON: follow state, sign-in state and its marker
 * text, total and follow counts, title, id, description and images. It has only accessors and a
 * toString, and no field is derived from another, so each value stays exactly as last parsed or
 * set.
 */
package com.cyrerex.MeiFu.frame.entity;

import com.google.gson.annotations.Expose;

/**
 * 专题
 */

public class CategoryInfo {
    @Expose
    private boolean isAttention;
    @Expose
    //用以控制签到按钮是否可点击
    private boolean userSignedIn;
    @Expose
    //判断签到的字符串
    private String userSignedInEmoji;
    /**
     * totalCount and attentionCount are separate ints and nothing here keeps one bounded by the
     * other.
     */
    @Expose
    private int totalCount;
    @Expose
    private int attentionCount;
    @Expose
    private String activeTitle;
    @Expose
    private int rid;
    private String url;
    @Expose
    private String description;
    @Expose
    private String categoryImage;
    private String categoryCoverImage;

    public boolean isAttention() {
        return isAttention;
    }

    /**
     * The setter keeps the is-prefixed name while the getter is isAttention(), so both reach the
     * same field.
     */
    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

    public boolean isUserSignedIn() {
        return userSignedIn;
    }

    public void setUserSignedIn(boolean userSignedIn) {
        this.userSignedIn = userSignedIn;
    }

    public String getUserSignedInEmoji() {
        return userSignedInEmoji;
    }

    public void setUserSignedInEmoji(String userSignedInEmoji) {
        this.userSignedInEmoji = userSignedInEmoji;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public String getActiveTitle() {
        return activeTitle;
    }

    public void setActiveTitle(String activeTitle) {
        this.activeTitle = activeTitle;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getCategoryCoverImage() {
        return categoryCoverImage;
    }

    public void setCategoryCoverImage(String categoryCoverImage) {
        this.categoryCoverImage = categoryCoverImage;
    }

    /**
     * String fields are wrapped in single quotes, so a null value prints as 'null' and an empty
     * one as ''.
     */
    @Override
    public String toString() {
        return "CategoryInfo{" +
                "isAttention=" + isAttention +
                ", userSignedIn=" + userSignedIn +
                ", userSignedInEmoji='" + userSignedInEmoji + '\'' +
                ", totalCount=" + totalCount +
                ", attentionCount=" + attentionCount +
                ", activeTitle='" + activeTitle + '\'' +
                ", rid=" + rid +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", categoryImage='" + categoryImage + '\'' +
                ", categoryCoverImage='" + categoryCoverImage + '\'' +
                '}';
    }
}
