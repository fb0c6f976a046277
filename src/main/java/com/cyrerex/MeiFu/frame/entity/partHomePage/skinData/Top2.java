/*
 * Read-only holder. param is a raw String array, so a ParamData filter set arrives as JSON text in
 * one element and must be parsed by whoever reads it.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage.skinData;

/**
 * A banner of the skin page. categoryType says what it opens; param carries extra values (a URL,
 * or a ParamData JSON text).
 */
public class Top2 {
    private int objectId;
    private String bannerImage;
    private int buyCategory_id;
    private String categoryName;
    private String categoryType;
    private String dataType;
    /**
     * Null when the banner carries no param, so check it and its length before indexing.
     */
    private String[] param;

    public int getObjectId() {
        return objectId;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public int getBuyCategory_id() {
        return buyCategory_id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getDataType() {
        return dataType;
    }

    public String[] getParam() {
        return param;
    }
}
