/*
 * Represents one entry of a collection or of an article or product list: ids, title and name,
 * images, times, counters, brand names, effect text, skin lists and a display tag. It implements
 * ProductTag, and the tag state (isSuitableSkin, isTagVisible, tagText, tagColor) has setters so
 * it can be written after loading. Most server data, such as counts and brand names, is read-only.
 * Article fields such as readCategory and product fields such as brand and suitableSkin share this
 * one class.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

import com.cyrerex.MeiFu.frame.entity.partProduct.ProductTag;

import java.util.List;

/**
 * An article or product the user collected, or one of a product/article list. The tag fields are
 * filled by ProductTagInitor from the skin lists.
 */
public class UserCollections implements ProductTag {
    private int id;
    private int cmcid;
    private String title;
    private String name;
    private String content;
    private String coverImage;
    private String pic;
    private String createTime;
    private String activeTime;
    private String readCategory;
    private int readCategoryID;
    private int readCount;
    private int likedCount;
    private int threadCount;
    private String brandChinaName;
    private String brandEnName;
    private String effectAbstract;
    /**
     * The tag fields are worked out from these skin lists. After replacing a list with its setter,
     * set the tag fields again, or the tag no longer matches the lists.
     */
    private List<String> suitableSkin;
    private List<String> recommendSkin;
    /**
     * The accessors are isSuitableSkin and setIsSuitableSkin, so code that matches accessors by
     * name must use these exact names.
     */
    private boolean isSuitableSkin;
    private boolean isTagVisible;
    private String tagText;
    private String tagColor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCmcid() {
        return cmcid;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getPic() {
        return pic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public String getReadCategory() {
        return readCategory;
    }

    /**
     * The category name and readCategoryID are set separately, and nothing here keeps them in
     * step, so change both together.
     */
    public void setReadCategory(String readCategory) {
        this.readCategory = readCategory;
    }

    public int getReadCategoryID() {
        return readCategoryID;
    }

    public void setReadCategoryID(int readCategoryID) {
        this.readCategoryID = readCategoryID;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public String getBrandChinaName() {
        return brandChinaName;
    }

    public String getBrandEnName() {
        return brandEnName;
    }

    public String getEffectAbstract() {
        return effectAbstract;
    }

    public List<String> getSuitableSkin() {
        return suitableSkin;
    }

    public void setSuitableSkin(List<String> suitableSkin) {
        this.suitableSkin = suitableSkin;
    }

    public List<String> getRecommendSkin() {
        return recommendSkin;
    }

    public void setRecommendSkin(List<String> recommendSkin) {
        this.recommendSkin = recommendSkin;
    }

    public boolean isSuitableSkin() {
        return isSuitableSkin;
    }

    /**
     * This flag is set independently of the skin lists it is meant to reflect; it holds whatever
     * the last call wrote.
     */
    public void setIsSuitableSkin(boolean isSuitableSkin) {
        this.isSuitableSkin = isSuitableSkin;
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
