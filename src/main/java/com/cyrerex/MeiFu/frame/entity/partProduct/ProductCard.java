/*
 * Read-only data holder for one product card: the product id plus its title, effect text and
 * picture, all kept as filled.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

/**
 * A product card shown inside a strategy step.
 */
public class ProductCard {
    private int pid;
    private String title;
    private String func;
    private String pic;

    public int getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getFunc() {
        return func;
    }

    public String getPic() {
        return pic;
    }
}
