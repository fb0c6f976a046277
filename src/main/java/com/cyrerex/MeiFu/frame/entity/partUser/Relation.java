/*
 * Holds two boxed Boolean relation flags, isAttention and isFriend. Each stays null until set, so
 * unboxing an unset value throws NullPointerException.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

import com.google.gson.annotations.Expose;

public class Relation {
    @Expose
    private Boolean isAttention;
    @Expose
    private Boolean isFriend;

    public Boolean getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(Boolean isAttention) {
        this.isAttention = isAttention;
    }

    public Boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Boolean isFriend) {
        this.isFriend = isFriend;
    }
}
