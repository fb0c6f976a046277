/*
 * Read-only pair of a product id and that product's banner image; both keep whatever they were
 * filled with.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

/**
 * A product banner: the product it opens and its image.
 */
public class BannerItem {
    private int pid;
    private String image;

    public int getPid() {
        return pid;
    }

    public String getImage() {
        return image;
    }
}
