/*
 * Mutable id and name pair for one filter entry. Both fields have setters, so entries such as the
 * "all" entry or filler entries can also be built in code.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

/**
 * An entry of the library's category, effect or price filter lists (funclist.json, pricelist.json).
 * id 0 stands for "all", -1 for an empty filler entry.
 */
public class Classity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
