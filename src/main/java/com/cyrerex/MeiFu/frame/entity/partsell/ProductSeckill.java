/*
 * Carries one flash-sale product listing as a mutable bean: prices, stock, brand and timing text,
 * collection state, and the tag and skin-type data that ProductTag asks for. Callers fill it
 * through setters and read it back through getters. No method derives or validates anything, so
 * each getter returns the last value set, or the Java default (0, 0.0f, false, null) if it was
 * never set. toString renders every field in one line for logging.
 */
package com.cyrerex.MeiFu.frame.entity.partsell;

import com.cyrerex.MeiFu.frame.entity.partProduct.ProductTag;

import java.util.List;

public class ProductSeckill implements ProductTag {
    private int id;
    private String sortID;
    private String description;
    /**
     * Both prices are kept as float exactly as given; nothing in this class compares them, rounds
     * them or limits their range.
     */
    private float price_original;
    private float price_now;
    private String brandIcon;
    private int stock;
    private String title;
    private List<String> image;
    /**
     * beginDate and beginDateText are plain strings passed through unchanged; no parsing happens
     * here, so their format is whatever the caller supplies.
     */
    private String beginDate;//抢购开始时间
    private String beginDateText;//抢购日期描述
    private String brandEnglishName;//品牌英文名
    private int pid;//ProductID
    private String brandName;
    private int status;
    /**
     * These three tag fields are reached only through the ProductTag methods below, which is why
     * the visibility setter is named setIsTagVisible rather than following the field name.
     */
    private boolean isTagVisible; //是否显示标签
    private String tagText; //标签文案
    private String tagColor; //标签色值
    private List<String> suitableSkin; //适宜肤质
    private List<String> recommendSkin; //推荐肤质

    private boolean isCollection;//是否收藏
    private int shipping_cost;//运费
    private int purchaseCount;//参与秒杀人数
    private int maxDiscount;//最大折扣
    private String dataType;//数据来源类型

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSortID() {
        return sortID;
    }

    public void setSortID(String sortID) {
        this.sortID = sortID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getPrice_original() {
        return price_original;
    }

    public void setPrice_original(float price_original) {
        this.price_original = price_original;
    }

    public float getPrice_now() {
        return price_now;
    }

    public void setPrice_now(float price_now) {
        this.price_now = price_now;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImage() {
        return image;
    }

    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list
     * show through getImage and toString.
     */
    public void setImage(List<String> image) {
        this.image = image;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getBeginDateText() {
        return beginDateText;
    }

    public void setBeginDateText(String beginDateText) {
        this.beginDateText = beginDateText;
    }

    public String getBrandEnglishName() {
        return brandEnglishName;
    }

    public void setBrandEnglishName(String brandEnglishName) {
        this.brandEnglishName = brandEnglishName;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(int maxDiscount) {
        this.maxDiscount = maxDiscount;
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

    @Override
    public List<String> getSuitableSkin() {
        return suitableSkin;
    }

    /**
     * Like the other list setters, this keeps the caller's list itself, so suitableSkin and the
     * caller share one list.
     */
    @Override
    public void setSuitableSkin(List<String> suitableSkin) {
        this.suitableSkin = suitableSkin;
    }

    /**
     * Returns false whatever suitableSkin holds, and setIsSuitableSkin below stores nothing, so
     * this flag cannot be switched on through this class.
     */
    @Override
    public boolean isSuitableSkin() {
        return false;
    }

    @Override
    public void setIsSuitableSkin(boolean isSuitableSkin) {
    }

    public boolean isCollection() {
        return isCollection;
    }

    /**
     * isCollection stays false until this setter is called with true.
     */
    public void setIsCollection(boolean collection) {
        isCollection = collection;
    }

    public int getShipping_cost() {
        return shipping_cost;
    }

    public void setShipping_cost(int shipping_cost) {
        this.shipping_cost = shipping_cost;
    }

    public int getPurchaseCount() {
        return purchaseCount;
    }

    public void setPurchaseCount(int purchaseCount) {
        this.purchaseCount = purchaseCount;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Strings are wrapped in single quotes while numbers, booleans and lists are not. A null field
     * prints as null and a list prints through its own toString, so two images give image=[a.jpg,
     * b.jpg].
     */
    @Override
    public String toString() {
        return "ProductSeckill{" +
                "id=" + id +
                ", sortID='" + sortID + '\'' +
                ", description='" + description + '\'' +
                ", price_original=" + price_original +
                ", price_now=" + price_now +
                ", brandIcon='" + brandIcon + '\'' +
                ", stock=" + stock +
                ", title='" + title + '\'' +
                ", image=" + image +
                ", beginDate='" + beginDate + '\'' +
                ", beginDateText='" + beginDateText + '\'' +
                ", brandEnglishName='" + brandEnglishName + '\'' +
                ", pid=" + pid +
                ", brandName='" + brandName + '\'' +
                ", status=" + status +
                ", isTagVisible=" + isTagVisible +
                ", tagText='" + tagText + '\'' +
                ", tagColor='" + tagColor + '\'' +
                ", suitableSkin=" + suitableSkin +
                ", recommendSkin=" + recommendSkin +
                ", isCollection=" + isCollection +
                ", shipping_cost=" + shipping_cost +
                ", purchaseCount=" + purchaseCount +
                ", maxDiscount=" + maxDiscount +
                ", dataType='" + dataType + '\'' +
                '}';
    }
}
