/*
 * Plain read-only holder; with no setters, both values come only from deserialization.
 */
package com.cyrerex.MeiFu.frame.entity;

/**
 * One product category of the category list (id and name).
 */
public class ProductTypeListItem {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
