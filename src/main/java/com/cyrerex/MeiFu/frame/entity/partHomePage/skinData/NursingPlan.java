/*
 * Read-only holder of the plan's id, kept as text, and its title.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage.skinData;

import java.io.Serializable;

/**
 * A care plan for a skin type; id goes into the plan page URL. Serializable because SkinDataItem
 * goes into a Bundle.
 */
public class NursingPlan implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
