/*
 * Holds one boolean join-group flag that defaults to false; unlike the other fields shown, it
 * carries no @Expose.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

public class IfJoinGroup {
    private boolean isJoinGroup;

    public boolean isJoinGroup() {
        return isJoinGroup;
    }

    public void setJoinGroup(boolean joinGroup) {
        isJoinGroup = joinGroup;
    }
}
