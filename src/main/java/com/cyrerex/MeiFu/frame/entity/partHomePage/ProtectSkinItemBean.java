/*
 * Read-only holder of one step from the skin-care JSON; products stays null when the JSON has no
 * products field.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage;

import com.cyrerex.MeiFu.frame.entity.partUser.MoreLookBean;

import java.util.List;

/**
 * One skin-care step for a skin type (from protectskin.json) with the products shown for it.
 */
public class ProtectSkinItemBean {
    /**
     * skinCareID identifies the step, while name and description hold its text.
     */
    private int skinCareID;
    private String name;
    private String description;
    private List<MoreLookBean> products;

    public int getSkinCareID() {
        return skinCareID;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<MoreLookBean> getProducts() {
        return products;
    }
}
