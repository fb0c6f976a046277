/*
 * Read-only pair of an effect id and its display text; it has no setters, so both stay fixed once
 * filled.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

/**
 * One product effect of the effect filter list.
 */
public class ProductFunctionListItem {
    private int id;
    private String func;

    public int getId() {
        return id;
    }

    public String getFunc() {
        return func;
    }
}
