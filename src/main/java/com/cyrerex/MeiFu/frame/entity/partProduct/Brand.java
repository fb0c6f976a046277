/*
 * Read-only data holder for one brand entry. It has no setters, so its values come only from
 * whatever fills the fields, and any string left unfilled stays null.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

/**
 * A brand of the brand list (androidBrand.json): English name, Chinese name (may be empty) and logo.
 */
public class Brand {
    private int id;
    private String name;
    private String brandChinaName;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrandChinaName() {
        return brandChinaName;
    }

    public String getImage() {
        return image;
    }
}
