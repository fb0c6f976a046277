/*
 * Read-only pair of a style type and the label text. type is a plain int, and nothing here
 * restricts it to 0 or 1.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct.productDetail;

/**
 * A label shown on a product in the library list.
 */
public class ProductLabel {
    /**
     * 0 or 1 select the label style.
     */
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
