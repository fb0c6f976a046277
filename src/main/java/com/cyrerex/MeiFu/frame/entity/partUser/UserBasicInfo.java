/*
 * Carries read-only profile data for another user's page, plus a like total. Only likeSum has a
 * setter, so a caller can change the shown total, for example from 10 to 11, without a new object.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

/**
 * What another user's page shows about them.
 */
public class UserBasicInfo {
    private String nick;
    private String headface;
    private String userType;
    private String title;
    private String userInfo;
    private String skinCode;
    private int likeSum;

    public String getNick() {
        return nick;
    }

    public String getHeadface() {
        return headface;
    }

    public String getUserType() {
        return userType;
    }

    public String getTitle() {
        return title;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getSkinCode() {
        return skinCode;
    }

    public int getLikeSum() {
        return likeSum;
    }

    public void setLikeSum(int likeSum) {
        this.likeSum = likeSum;
    }
}
