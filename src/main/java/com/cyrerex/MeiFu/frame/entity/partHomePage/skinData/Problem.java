/*
 * Read-only holder of the problem's id, kept as text, and its title.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage.skinData;

import java.io.Serializable;

/**
 * A skin problem of a skin type; id goes into the problem page URL. Serializable because
 * SkinDataItem goes into a Bundle.
 */
public class Problem implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
