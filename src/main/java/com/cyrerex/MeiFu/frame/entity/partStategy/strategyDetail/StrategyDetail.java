/*
 * Data holder for one strategy's detail: id, title, image, attr text, author nick and user, star
 * rating, and use and comment counts. useCount and added are the only values with setters, so they
 * are the only ones that can change on a filled instance.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy.strategyDetail;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

/**
 * A skin-care strategy and its author.
 */
public class StrategyDetail {
    private int id;
    private String title;
    private String image;
    private String attr;
    private String nick;
    private int star;
    private int useCount;
    private int commentCount;
    /**
     * Whether the user uses the strategy; null when unknown (not logged in).
     */
    private Boolean added;
    private User user;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getAttr() {
        return attr;
    }

    public String getNick() {
        return nick;
    }

    public int getStar() {
        return star;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public Boolean getAdded() {
        return added;
    }

    /**
     * added is a boxed Boolean. Callers must check for null before unboxing it, because the
     * not-logged-in case arrives as null rather than false.
     */
    public void setAdded(Boolean added) {
        this.added = added;
    }

    public User getUser() {
        return user;
    }
}
