/*
 * Describes a product tagged in a post: the topic it is tagged as, its id, name, image, skin
 * lists, and the display tag. The skin lists are read-only, while isTagVisible, tagText and
 * tagColor have setters, so the tag is worked out after loading and written back. It is
 * Serializable because a CommunityTypeItem holding it is written into a Bundle.
 */
package com.cyrerex.MeiFu.frame.entity.partcommunity;

import java.io.Serializable;
import java.util.List;

/**
 * A product tagged in a community post; the tag fields are filled by ThreadProductTagInitor.
 */
public class TagProduct implements Serializable {
    /**
     * The topic the product is tagged as.
     */
    private int tag_id;
    /**
     * The product.
     */
    private int objectId;
    private String name;
    private String image;
    /**
     * These lists are the inputs to the tag fields and have no setters. The tag written back
     * therefore always derives from the lists the object arrived with.
     */
    private List<String> suitableSkin;
    private List<String> recommendSkin;
    private boolean isTagVisible;
    private String tagText;
    private String tagColor;

    public int getTag_id() {
        return tag_id;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<String> getSuitableSkin() {
        return suitableSkin;
    }

    public List<String> getRecommendSkin() {
        return recommendSkin;
    }

    public boolean isTagVisible() {
        return isTagVisible;
    }

    public void setIsTagVisible(boolean isTagVisible) {
        this.isTagVisible = isTagVisible;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }
}
