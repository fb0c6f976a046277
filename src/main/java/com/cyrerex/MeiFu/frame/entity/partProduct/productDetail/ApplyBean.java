/*
 * Holds two integer credit values, an apply credit and a user credit, through plain getters and
 * setters; both start at 0 until set.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct.productDetail;

public class ApplyBean {
    private int applyCredit;
    private int userCredit;

    public int getApplyCredit() {
        return applyCredit;
    }

    public void setApplyCredit(int applyCredit) {
        this.applyCredit = applyCredit;
    }

    public int getUserCredit() {
        return userCredit;
    }

    public void setUserCredit(int userCredit) {
        this.userCredit = userCredit;
    }
}
