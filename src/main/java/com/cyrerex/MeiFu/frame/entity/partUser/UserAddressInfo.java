/*
 * Holds the name, mobile number and address a user gives for trials, each freely settable. It
 * holds only Strings, so it is serializable as one object and passes between screens in a Bundle.
 * Nothing here checks the number or address format.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

import java.io.Serializable;

/**
 * The user's contact for trials. Serializable: it is handed between the trial screens in a Bundle.
 */
public class UserAddressInfo implements Serializable {
    private String userName;
    private String userMobile;
    private String userAddress;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }
}
