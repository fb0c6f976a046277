/*
 * Data holder for one strategy row: boxed id, title, author nick, image, star rating, use count
 * and the added flag. Only the image can be replaced after filling, and the flag is read through
 * getAdded rather than isAdded.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy;

/**
 * A strategy in the strategy list; added tells whether the user uses it.
 */
public class StrategyListItem {
    private Integer id;
    private String title;
    private String nick;
    private String image;
    private int star;
    private int useCount;
    private boolean added;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNick() {
        return nick;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getStar() {
        return star;
    }

    public int getUseCount() {
        return useCount;
    }

    public boolean getAdded() {
        return added;
    }
}
