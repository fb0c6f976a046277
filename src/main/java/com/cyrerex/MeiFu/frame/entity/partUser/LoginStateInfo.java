/*
 * Pairs the session token with the signed-in user from a login answer; both fields are only read.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

/**
 * Answer of a login: the session token and the user.
 */
public class LoginStateInfo {
    private String userToken;
    private User userData;

    public String getUserToken() {
        return userToken;
    }

    public User getUserData() {
        return userData;
    }
}
