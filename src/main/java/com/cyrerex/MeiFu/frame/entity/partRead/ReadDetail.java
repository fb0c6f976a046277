/*
 * Data holder for one article. liked is the only value with a setter, so the collected state can
 * be changed without touching the title, content or cover.
 */
package com.cyrerex.MeiFu.frame.entity.partRead;

/**
 * An article: title, HTML content, cover, and whether the user collected it.
 */
public class ReadDetail {
    private String title;
    /**
     * HTML.
     */
    private String content;
    private String coverImage;
    private boolean liked;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
