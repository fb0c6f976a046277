/*
 * Holds a user's profile: identity, avatar, demographics, skin data, role, background, bound
 * accounts, follow counts and profile completeness. Some fields have setters, so the app can edit
 * its local copy: nick, headface, gender, age, birthday, location, mobile, skin, skinType and
 * lastUpdateTimestamp. Its non-primitive fields are only Strings and a List of Strings, so Java
 * serialization of a User works whenever the list instance itself is serializable.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the server sends it (the signed-in user, or the author of a post or comment).
 * Serializable because posts and comments carrying it go into Bundles.
 */
public class User implements Serializable {
    /**
     * An int, so it reads 0 for a user whose id was never set.
     */
    private int uid;
    private String nick;
    private String headface;
    private String gender;
    /**
     * Birth year text, as BirthYearTransferUtil reads it.
     */
    private String age;
    private String birthday;
    private String location;
    private String mobile;
    /**
     * Skin type name shown beside the user.
     */
    private String skin;
    /**
     * Read-only, unlike skin and skinType, so setSkin or setSkinType leaves skinCode and skinText
     * unchanged. A caller that changes the skin must refetch the user to get matching values.
     */
    private String skinCode;
    private String skinType;
    private String skinText;
    /**
     * "user", "senior" or "expert".
     */
    private String userType;
    private String backgroundImage;
    private String communityCategoryAttentionData;
    /**
     * The third-party accounts bound to the user.
     */
    private List<String> associatedPartner;
    /**
     * Follow counts have no setters, so code using this class cannot change them in place.
     */
    private int attention;
    private int fans;
    /**
     * Profile completeness, 0..1.
     */
    private float completeDegree;
    /**
     * A long with a setter, unlike the server counters; it reads 0 until something sets it.
     */
    private long lastUpdateTimestamp;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadface() {
        return headface;
    }

    public void setHeadface(String headface) {
        this.headface = headface;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getSkinCode() {
        return skinCode;
    }

    public String getSkinType() {
        return skinType;
    }

    public void setSkinType(String skinType) {
        this.skinType = skinType;
    }

    public String getSkinText() {
        return skinText;
    }

    public String getUserType() {
        return userType;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getCommunityCategoryAttentionData() {
        return communityCategoryAttentionData;
    }

    /**
     * Returns the held list itself, not a copy, so a caller editing it changes this user; it is
     * null if never set.
     */
    public List<String> getAssociatedPartner() {
        return associatedPartner;
    }

    public int getAttention() {
        return attention;
    }

    public int getFans() {
        return fans;
    }

    /**
     * A float; to show it as a percentage multiply by 100, so 0.75 becomes 75%.
     */
    public float getCompleteDegree() {
        return completeDegree;
    }

    public long getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }
}
