/*
 * Describes one suggested product by id, title, description and image. It has no constructor or
 * setters, so its fields change only when they are set reflectively.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

/**
 * A product suggested for a skin-care step.
 */
public class MoreLookBean {
    private int pid;
    private String title;
    private String description;
    private String image;

    public int getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
