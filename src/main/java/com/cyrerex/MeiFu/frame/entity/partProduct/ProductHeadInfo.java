/*
 * Read-only data holder for the product page's top banner: the target object id, category name, a
 * data type string, and the banner image with its file name.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

/**
 * The banner at the top of the product page and the sale category it opens.
 */
public class ProductHeadInfo {
    private int objectId;
    private String categoryName;
    private String dataType;
    private String productBannerImage;
    private String productBannerImageFilename;

    public int getObjectId() {
        return objectId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDataType() {
        return dataType;
    }

    public String getProductBannerImage() {
        return productBannerImage;
    }

    public String getProductBannerImageFilename() {
        return productBannerImageFilename;
    }

    @Override
    public String toString() {
        // Lists every field by name, with the strings in single quotes; an unfilled instance
        // prints ProductHeadInfo{objectId=0, categoryName='null', ...}.
        return "ProductHeadInfo{" +
                "objectId=" + objectId +
                ", categoryName='" + categoryName + '\'' +
                ", dataType='" + dataType + '\'' +
                ", productBannerImage='" + productBannerImage + '\'' +
                ", productBannerImageFilename='" + productBannerImageFilename + '\'' +
                '}';
    }
}
