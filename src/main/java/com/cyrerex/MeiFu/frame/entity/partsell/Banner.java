/*
 * Holds the welfare page banner's image and the url it opens, both read-only.
 */
package com.cyrerex.MeiFu.frame.entity.partsell;

/**
 * The banner of the welfare page.
 */
public class Banner {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
