/*
 * Carries one product's display data: brand names in two forms, id, image and name, plus the
 * skin-type lists and tag fields that the ProductTag interface reaches through the overridden
 * accessors. Every setter stores the given value as is, and lists are kept by reference, so later
 * changes to a list passed in show through the getters. Fields not yet set read as null, 0 or
 * false.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct.productDetail;

import com.cyrerex.MeiFu.frame.entity.partProduct.ProductTag;

import java.util.List;

/**
 * Description: 自定义Product Bean
 */

public class MyUserProduct implements ProductTag {
    private String brandChinaName;
    private int id;
    private String image;
    private String brandEnName;

    /**
     * Recommended skin types; this is null until setRecommendSkin is called, because no default
     * list is created here.
     */
    private List<String> recommendSkin;

    /**
     * Tag state read through the ProductTag accessors; the flag starts false, and the text and
     * colour start null.
     */
    private boolean isTagVisible;
    private String tagText;
    private String tagColor;

    /**
     * Suitable skin types, held apart from recommendSkin and likewise null until set.
     */
    private List<String> suitableSkin;
    private String name;

    public String getBrandChinaName() {
        return brandChinaName;
    }

    public void setBrandChinaName(String brandChinaName) {
        this.brandChinaName = brandChinaName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBrandEnName() {
        return brandEnName;
    }

    public void setBrandEnName(String brandEnName) {
        this.brandEnName = brandEnName;
    }

    @Override
    public List<String> getRecommendSkin() {
        return recommendSkin;
    }

    @Override
    public void setRecommendSkin(List<String> recommendSkin) {
        this.recommendSkin = recommendSkin;
    }

    @Override
    public boolean isTagVisible() {
        return isTagVisible;
    }

    @Override
    public void setIsTagVisible(boolean isTagVisible) {
        this.isTagVisible = isTagVisible;
    }

    @Override
    public String getTagText() {
        return tagText;
    }

    @Override
    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    @Override
    public String getTagColor() {
        return tagColor;
    }

    @Override
    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    @Override
    public List<String> getSuitableSkin() {
        return suitableSkin;
    }

    @Override
    public void setSuitableSkin(List<String> suitableSkin) {
        this.suitableSkin = suitableSkin;
    }

    @Override
    public boolean isSuitableSkin() {
        return false;
    }

    @Override
    public void setIsSuitableSkin(boolean isSuitableSkin) {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
