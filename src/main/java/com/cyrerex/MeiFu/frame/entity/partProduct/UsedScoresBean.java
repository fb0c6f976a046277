/*
 * Data holder for one product review: its score, text, useful and not-useful counts, the user's
 * own feedback mark and the reviewer.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

/**
 * A user's after-use review of a product.
 */
public class UsedScoresBean {
    private int id;
    /**
     * 0..10; the list shows score / 2 stars.
     */
    private int score;
    private String commentContent;
    /**
     * useful and feedback have setters, so both can be updated in place together; not_useful has
     * no setter and stays as filled.
     */
    private int useful;
    private int not_useful;
    /**
     * 0 when the user marked the review useful, -1 when not marked.
     */
    private int feedback;
    private User user;

    public int getId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public int getUseful() {
        return useful;
    }

    public void setUseful(int useful) {
        this.useful = useful;
    }

    public int getNot_useful() {
        return not_useful;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public User getUser() {
        return user;
    }
}
