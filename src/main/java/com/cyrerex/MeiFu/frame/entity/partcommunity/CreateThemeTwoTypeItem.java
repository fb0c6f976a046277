/*
 * Holds a topic class's id and name for the create-topic choice. Both are settable, so entries can
 * be built by hand or loaded.
 */
package com.cyrerex.MeiFu.frame.entity.partcommunity;

/**
 * A topic class offered when creating a topic.
 */
public class CreateThemeTwoTypeItem {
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
