/*
 * Holds two per-user yes/no flags, phone binding and whether a community category may be created
 * today, each read by a getter, written by a setter and false until set.
 */
package com.cyrerex.MeiFu.frame.entity.partcommunity;

public class userState {
    private boolean isBindPhone;
    private boolean todayIsCanCreateCommunityCategory;

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public boolean isTodayIsCanCreateCommunityCategory() {
        return todayIsCanCreateCommunityCategory;
    }

    public void setTodayIsCanCreateCommunityCategory(boolean todayIsCanCreateCommunityCategory) {
        this.todayIsCanCreateCommunityCategory = todayIsCanCreateCommunityCategory;
    }
}
