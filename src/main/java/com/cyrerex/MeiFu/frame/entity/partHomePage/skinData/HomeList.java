/*
 * Holds a home-screen result: one Top1 item, a list of Top2 items and a list of image strings. No
 * field has a default or an @Expose mark, so each getter returns null until set.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage.skinData;

import java.util.List;

public class HomeList {

    private List<Top2> top2;

    private Top1 top1;

    private List<String> productCategoryImage;

    public List<Top2> getTop2() {
        return top2;
    }

    public void setTop2(List<Top2> top2) {
        this.top2 = top2;
    }

    public Top1 getTop1() {
        return top1;
    }

    public void setTop1(Top1 top1) {
        this.top1 = top1;
    }

    public List<String> getProductCategoryImage() {
        return productCategoryImage;
    }

    public void setProductCategoryImage(List<String> productCategoryImage) {
        this.productCategoryImage = productCategoryImage;
    }

    @Override
    public String toString() {
        // Top1 does not override toString, so top1 prints as its class name and hash rather than
        // its fields.
        return "HomeList{" +
                "top2=" + top2 +
                ", top1=" + top1 +
                ", productCategoryImage=" + productCategoryImage +
                '}';
    }
}
