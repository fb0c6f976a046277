/*
 * Read-only holder of the friend's display name and avatar image URL, filled by deserialization.
 */
package com.cyrerex.MeiFu.frame.entity;

/**
 * A Weibo friend of the user, as listed for invitation.
 */
public class WeiboFriends {
    private String screenName;
    private String profileImageUrl;

    public String getScreenName() {
        return screenName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
