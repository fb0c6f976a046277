/*
 * Holds a diary's topic id, title, icon, check-in count, today's check-in flag and the message
 * shown after checking in.
 */
package com.cyrerex.MeiFu.frame.entity.partUser.diary;

/**
 * A check-in diary of the user: the topic, how often the user checked in and whether today is
 * done; displayMessage is shown after checking in.
 */
public class UserDiary {
    private int cmcid;
    private String title;
    private String icon;
    private int totalCount;
    private boolean isChecked;
    private String displayMessage;

    public int getCmcid() {
        return cmcid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * totalCount and isChecked both have setters, so a check-in can be shown locally, for example
     * count 4 to 5 with isChecked true. Change both together so they agree.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
