/*
 * Read-only holder of one recommended article: its text, cover image, creation time, like and read
 * counts, and its category by name and id.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage;

/**
 * An article recommended on the skin page.
 */
public class RecommentSkinItemBean {
    private int id;
    private String content;
    private String coverImage;
    /**
     * Kept as the reply's text; nothing here parses it.
     */
    private String createTime;
    private int likedCount;
    private String readCategory;
    private int readCategoryID;
    private int readCount;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public String getReadCategory() {
        return readCategory;
    }

    public int getReadCategoryID() {
        return readCategoryID;
    }

    public int getReadCount() {
        return readCount;
    }
}
