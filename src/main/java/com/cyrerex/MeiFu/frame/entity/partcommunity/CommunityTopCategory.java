/*
 * Holds a featured topic's cmcid, title and icon. All are read-only and get values only when set
 * reflectively.
 */
package com.cyrerex.MeiFu.frame.entity.partcommunity;

/**
 * One of the two featured topics above the discovery feed.
 */
public class CommunityTopCategory {
    private int cmcid;
    private String title;
    private String icon;

    public int getCmcid() {
        return cmcid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
