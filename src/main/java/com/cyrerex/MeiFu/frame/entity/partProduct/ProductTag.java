/*
 * Lets code read and set skin suitability, tag display and skin lists on any product type that
 * implements it, such as ProductLibrary, without knowing the concrete class.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

import java.util.List;

public interface ProductTag {

    boolean isSuitableSkin();

    void setIsSuitableSkin(boolean isSuitableSkin);

    boolean isTagVisible();

    void setIsTagVisible(boolean isTagVisible);

    String getTagText();

    void setTagText(String tagText);

    String getTagColor();

    void setTagColor(String tagColor);

    List<String> getSuitableSkin();

    void setSuitableSkin(List<String> suitableSkin);

    List<String> getRecommendSkin();

    void setRecommendSkin(List<String> recommendSkin);
}
