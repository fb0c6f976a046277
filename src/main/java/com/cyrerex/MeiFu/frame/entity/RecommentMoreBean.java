/*
 * One flat bean for the entries of the "more" dialog's recommendation list. It holds ids, counts,
 * text, image and category fields side by side. It implements ProductTag so tag text, tag color
 * and visibility, and the two skin lists can be read through that interface. Apart from
 * isSuitableSkin, which always returns false, and setIsSuitableSkin, which ignores its argument,
 * every method only reads or writes its own field, so no value is derived from another.
 */
package com.cyrerex.MeiFu.frame.entity;

import com.cyrerex.MeiFu.frame.entity.partProduct.ProductTag;

import java.util.List;

/**
 * 更多 Dialog 推荐列表的数据
 */

public class RecommentMoreBean implements ProductTag {
    /**
     * isHaveLine is a String rather than a boolean; whatever text is set comes back unchanged.
     */
    private String isHaveLine;
    /**
     * objectId, cmcid, id, readCategoryID, pid and buyCategory_id are separate ints, and nothing
     * here links one to another.
     */
    private int objectId;
    private int threadCount;
    /**
     * type, dataType and categoryType are three independent strings; this class never consults any
     * of them.
     */
    private  String type;
    /**
     * The getter returns the very array the setter stored, so changes made through either
     * reference are visible to the other holder.
     */
    private String [] param;
    private int cmcid;
    private String content;
    private String coverImage;
    private String createTime;
    private int id;
    private String readCategory;
    private int readCategoryID;
    private int readCount;
    private String brandChinaName;
    private String effectAbstract;
    private String brandEnName;
    private String image;
    private int likedCount;
    private int pid;
    private String tagText;
    private String tagColor;
    private boolean isTagVisible;
    /**
     * Both skin lists are held by reference and stay null until a setter runs.
     */
    private List<String> suitableSkin;
    private List<String> recommendSkin;
    private String name;
    private String dataType;
    private int buyCategory_id;
    private String categoryName;

    /**
     * The capitalized field name means setBannerImage can assign it without this, because its
     * parameter differs only in case.
     */
    private String BannerImage;
    private String invateImageUrl;

    /**
     * currentDate and createTime are kept as raw strings and are not parsed here.
     */
    private String currentDate;

    private String categoryType;

    public String getIsHaveLine() {
        return isHaveLine;
    }

    public void setIsHaveLine(String isHaveLine) {
        this.isHaveLine = isHaveLine;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getParam() {
        return param;
    }

    public void setParam(String[] param) {
        this.param = param;
    }

    public int getCmcid() {
        return cmcid;
    }

    public void setCmcid(int cmcid) {
        this.cmcid = cmcid;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReadCategory() {
        return readCategory;
    }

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

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getBrandChinaName() {
        return brandChinaName;
    }

    public void setBrandChinaName(String brandChinaName) {
        this.brandChinaName = brandChinaName;
    }

    public String getEffectAbstract() {
        return effectAbstract;
    }

    public void setEffectAbstract(String effectAbstract) {
        this.effectAbstract = effectAbstract;
    }

    public String getBrandEnName() {
        return brandEnName;
    }

    public void setBrandEnName(String brandEnName) {
        this.brandEnName = brandEnName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * This ProductTag accessor returns the stored recommendSkin list itself, not a copy.
     */
    @Override
    public  List<String> getRecommendSkin() {
        return recommendSkin;
    }

    @Override
    public  void setRecommendSkin(List<String> recommendSkin) {
        this.recommendSkin = recommendSkin;
    }

    /**
     * isTagVisible defaults to false, so a tag stays hidden until setIsTagVisible(true) is called.
     */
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

    /**
     * The getter returns the stored list as it is, which can be null.
     */
    @Override
    public  List<String> getSuitableSkin() {
            return suitableSkin;

    }

    @Override
    public  void setSuitableSkin(List<String> suitableSkin) {
        this.suitableSkin = suitableSkin;
    }

    /**
     * The result is always false, whatever suitableSkin contains.
     */
    @Override
    public boolean isSuitableSkin() {
        return false;
    }

    /**
     * The argument is discarded, so isSuitableSkin stays false after any call.
     */
    @Override
    public void setIsSuitableSkin(boolean isSuitableSkin) {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getBuyCategory_id() {
        return buyCategory_id;
    }

    public void setBuyCategory_id(int buyCategory_id) {
        this.buyCategory_id = buyCategory_id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * The getter and setter are named BannerImage while the field itself begins with a capital
     * letter.
     */
    public String getBannerImage() {
        return BannerImage;
    }

    public void setBannerImage(String bannerImage) {
        BannerImage = bannerImage;
    }

    /**
     * The invitation image URL is stored as given, without any checking.
     */
    public String getInvateImageUrl() {
        return invateImageUrl;
    }

    public void setInvateImageUrl(String invateImageUrl) {
        this.invateImageUrl = invateImageUrl;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }
}
