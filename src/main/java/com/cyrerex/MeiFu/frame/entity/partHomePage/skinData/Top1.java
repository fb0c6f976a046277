/*
 * Holds one featured product entry: brand names in two forms, pid, image, name, effect text,
 * suitable and recommended skin lists, like and thread counters, plus cmcid and currentDate. Its
 * fields carry no @Expose and no defaults, so strings and lists stay null and ints stay 0 until
 * set. It has the same getSuitableSkin and getRecommendSkin signatures as ProductTag but does not
 * implement that interface.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage.skinData;

import java.util.List;

public class Top1 {
    private String brandChinaName;

    private String brandEnName;

    private int pid;

    private String image;

    private List<String> suitableSkin;

    private List<String> recommendSkin;

    private String effectAbstract;

    private String name;

    /**
     * Plain int with no bounds check; any value, negative included, is accepted by its setter.
     */
    private int likedCount;

    private int cmcid;

    /**
     * Kept as a String; nothing here parses it or checks its format.
     */
    private String currentDate;

    private int threadCount;

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getCmcid() {
        return cmcid;
    }

    public void setCmcid(int cmcid) {
        this.cmcid = cmcid;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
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

    public List<String> getSuitableSkin() {
        return suitableSkin;
    }

    /**
     * Keeps the given list reference, so edits to the caller's list are seen here and null is
     * stored as is.
     */
    public void setSuitableSkin(List<String> suitableSkin) {
        this.suitableSkin = suitableSkin;
    }

    public List<String> getRecommendSkin() {
        return recommendSkin;
    }

    public void setRecommendSkin(List<String> recommendSkin) {
        this.recommendSkin = recommendSkin;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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
}
