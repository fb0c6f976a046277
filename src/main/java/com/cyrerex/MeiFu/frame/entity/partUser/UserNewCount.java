/*
 * Holds a count of new messages and a count of new replies, as in the sample values in the field
 * comment; both read 0 until set.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

public class UserNewCount {

    /**
     * newMessageCount : 19
     * newReplyCount : 1
     */

    private int newMessageCount;
    private int newReplyCount;

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public int getNewReplyCount() {
        return newReplyCount;
    }

    public void setNewReplyCount(int newReplyCount) {
        this.newReplyCount = newReplyCount;
    }

}
