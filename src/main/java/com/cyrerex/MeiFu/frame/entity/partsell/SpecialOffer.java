/*
 * Holds one sale banner: its image, the sale category id and name, and a dataType string that
 * decides whether the banner opens the sale list.
 */
package com.cyrerex.MeiFu.frame.entity.partsell;

/**
 * A sale banner of the welfare page.
 */
public class SpecialOffer {
    private String bannerImage;
    private int buyCategory_id;
    private String categoryName;
    /**
     * "teMai" or "miaoSha" open the sale list.
     */
    private String dataType;

    public String getBannerImage() {
        return bannerImage;
    }

    public int getBuyCategory_id() {
        return buyCategory_id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDataType() {
        return dataType;
    }
}
