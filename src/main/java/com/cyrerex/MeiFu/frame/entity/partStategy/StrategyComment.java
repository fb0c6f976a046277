/*
 * Read-only data holder for one strategy comment: a boxed id, the text, the creation time as text,
 * an optional star rating and the author. Callers reading star must check for null before unboxing
 * it to an int.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

/**
 * A user's rating and comment of a strategy.
 */
public class StrategyComment {
    private Integer id;
    private String content;
    private String createTime;
    /**
     * null when the user gave no rating.
     */
    private Integer star;
    private User user;

    public Integer getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getStar() {
        return star;
    }

    public User getUser() {
        return user;
    }
}
