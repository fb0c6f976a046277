/*
 * Holds one feed banner: object id, title, cover image, and the categoryName that says what the
 * banner opens. What objectId refers to, an article, a topic or another object, depends on that
 * categoryName.
 */
package com.cyrerex.MeiFu.frame.entity.partcommunity;

/**
 * A banner of the discovery feed.
 */
public class ReadToday {
    private int objectId;
    /**
     * What the banner opens: "read", "communityCategory", ...
     */
    private String categoryName;
    private String title;
    private String coverImage;

    public int getObjectId() {
        return objectId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImage() {
        return coverImage;
    }
}
