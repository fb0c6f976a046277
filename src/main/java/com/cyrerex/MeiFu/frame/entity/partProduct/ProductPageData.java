/*
 * Read-only data holder for one page of products plus the flash-sale banner above it. The page
 * entries are typed as UserCollections rather than as a product class. currentDate and
 * productBeginDate are both plain strings, so any comparison between them is left to the caller.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

import com.cyrerex.MeiFu.frame.entity.partUser.UserCollections;

import java.util.List;

/**
 * A page of products with the flash-sale banner above it (banner image, stock, start date and the
 * server's current date).
 */
public class ProductPageData {
    private int objectId;
    private List<UserCollections> list;
    private String currentDate;
    private String productBeginDate;
    private String productBannerImage;
    private int productStock;

    public int getObjectId() {
        return objectId;
    }

    public List<UserCollections> getList() {
        return list;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getProductBeginDate() {
        return productBeginDate;
    }

    public String getProductBannerImage() {
        return productBannerImage;
    }

    public int getProductStock() {
        return productStock;
    }
}
