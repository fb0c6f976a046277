/*
 * Data holder for one product row in a list: id, title, picture, price as text, safety score, and
 * collection and use counts.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

/**
 * A product in the old product lists.
 */
public class ProductListItem {
    private int id;
    private String title;
    private String pic;
    private String price;
    /**
     * Safety score 0..10, -1 when unknown.
     */
    private int security;
    /**
     * collectionNum is the only field with a setter, so it is the one value that can change on an
     * existing row; usedNum stays as filled.
     */
    private int collectionNum;
    private int usedNum;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public int getSecurity() {
        return security;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public int getUsedNum() {
        return usedNum;
    }
}
