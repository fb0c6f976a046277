/*
 * Describes one catalogue product as Gson-mapped data and implements ProductTag, so tag and
 * skin-suitability code can work on it through that interface. Product facts (id, price, picture,
 * brand names, name, likes, labels) sit beside flags and tag fields that describe how the product
 * relates to a user's skin. Lists label and recommendSkin start empty, while suitableSkin starts
 * null.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

import com.google.gson.annotations.Expose;
import com.cyrerex.MeiFu.frame.entity.partProduct.productDetail.ProductLabel;

import java.util.ArrayList;
import java.util.List;

public class ProductLibrary implements ProductTag {

    @Expose
    private int id;

    /**
     * Price is kept as text; no numeric parsing or currency handling happens here.
     */
    @Expose
    private String price;

    @Expose
    private String pic;

    /**
     * No default, so through ProductTag getSuitableSkin may return null while getRecommendSkin
     * returns an empty list for the same unset object.
     */
    @Expose
    private List<String> suitableSkin;

    @Expose
    private String specification;

    @Expose
    private String brandChinaName;

    @Expose
    private String brandEnName;
    @Expose
    private String name;

    @Expose
    private int likedCount;

    /**
     * Starts empty, so callers can iterate labels without a null check unless setLabel is given
     * null.
     */
    @Expose
    private List<ProductLabel> label = new ArrayList<>();

    /**
     * With Gson's default naming, the JSON key is the field name including the is prefix, e.g.
     * "isRecommend", not "recommend".
     */
    @Expose
    private boolean isRecommend;

    @Expose
    private boolean isSuitableSkin;//适合你肌肤

    /**
     * isTagVisible, tagText and tagColor together describe a tag through ProductTag; nothing here
     * keeps them consistent, so visible with null text is allowed.
     */
    @Expose
    private boolean isTagVisible;

    @Expose
    private String tagText;

    @Expose
    private String tagColor;

    /**
     * Starts empty, so getRecommendSkin returns an empty list until set or until JSON supplies
     * one.
     */
    @Expose
    private List<String> recommendSkin = new ArrayList<>();


    public String getBrandEnName() {
        return brandEnName;
    }

    public void setBrandEnName(String brandEnName) {
        this.brandEnName = brandEnName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<String> getSuitableSkin() {
        return suitableSkin;
    }

    public void setSuitableSkin(List<String> suitableSkin) {
        this.suitableSkin = suitableSkin;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getBrandChinaName() {
        return brandChinaName;
    }

    public void setBrandChinaName(String brandChinaName) {
        this.brandChinaName = brandChinaName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<ProductLabel> getLabel() {
        return label;
    }

    public void setLabel(List<ProductLabel> label) {
        this.label = label;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    /**
     * Not part of ProductTag, so code holding only a ProductTag cannot read or set the
     * recommendation flag.
     */
    public void setIsRecommend(boolean recommend) {
        isRecommend = recommend;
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
    public boolean isSuitableSkin() {
        return isSuitableSkin;
    }

    @Override
    public void setIsSuitableSkin(boolean suitableSkin) {
        isSuitableSkin = suitableSkin;
    }

    @Override
    public boolean isTagVisible() {
        return isTagVisible;
    }

    @Override
    public void setIsTagVisible(boolean tagVisible) {
        isTagVisible = tagVisible;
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

    /**
     * Prints only the catalogue fields; label, isRecommend, the tag fields and recommendSkin are
     * left out, so two objects differing only in those print alike.
     */
    @Override
    public String toString() {
        return "ProductLibrary{" +
                "id=" + id +
                ", price='" + price + '\'' +
                ", pic='" + pic + '\'' +
                ", suitableSkin=" + suitableSkin +
                ", specification='" + specification + '\'' +
                ", brandChinaName='" + brandChinaName + '\'' +
                ", brandEnName='" + brandEnName + '\'' +
                ", name='" + name + '\'' +
                ", likedCount=" + likedCount +
                '}';
    }
}
