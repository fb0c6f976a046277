/*
 * Holds one vote option's id, title, vote count and whether the user picked it. count and isVoted
 * are settable, so a cast vote updates the option in place, for example count 7 to 8 with isVoted
 * true. Vote's voteCount is a separate field that must be raised too.
 */
package com.cyrerex.MeiFu.frame.entity.partcommunity;

import java.io.Serializable;

/**
 * An option of a vote and its votes.
 */
public class VoteItem implements Serializable {
    private int id;
    private String title;
    private int count;
    private boolean isVoted;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isVoted() {
        return isVoted;
    }

    public void setIsVoted(boolean isVoted) {
        this.isVoted = isVoted;
    }
}
