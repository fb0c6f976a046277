/*
 * Adds a skin-suitability tag for the current user to a product: initTag sets the tag's
 * visibility, text and color on the given object and returns that same object. tagText and
 * tagColor apply the same rule to the user's skin code and to the product's suitable and
 * recommended skin lists, so the text and the color always agree.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;

import com.cyrerex.MeiFu.frame.entity.partcommunity.TagProduct;

public class ThreadProductTagInitor {
    private UserInfoUtils userInfoUtils;
    private Context context;
    public ThreadProductTagInitor(Context context){
        this.context=context;
        this.userInfoUtils = new UserInfoUtils(context);
    }

    public TagProduct initTag(TagProduct tagProduct){
        tagProduct.setIsTagVisible(isTagShow());
        tagProduct.setTagText(tagText(tagProduct));
        tagProduct.setTagColor(tagColor(tagProduct));
        return tagProduct;
    }

    /**
     * 是否使用标签
     * @return
     */
    private boolean isTagShow(){
       // The tag is visible only when LoginUtil.ifLogin and isSkinTestFinished are both true; the
       // text and color are computed either way.
       return LoginUtil.ifLogin(context)&&userInfoUtils.isSkinTestFinished();
    }



    /**
     * 超级细胞(全型肤质tag)定义：64种肤质中（includesuitableItem ||includecommendedItem）的数量为64
     * @param tagProduct
     * @return
     */
    private String tagText(TagProduct tagProduct){
        // A missing or empty suitable list, or one whose first entry is blank, produces no tag
        // text.
        if (tagProduct.getSuitableSkin()== null||tagProduct.getSuitableSkin().size()== 0||tagProduct.getSuitableSkin().get(0).equalsIgnoreCase("")) {
            return "";
        }
        String userSkin = userInfoUtils.getSkinCode();
        // A list of exactly 64 codes counts as a match for any user code.
        boolean isSuitSkin=tagProduct.getSuitableSkin().contains(userSkin)||tagProduct.getSuitableSkin().size()==64;
        boolean isRecommend=tagProduct.getRecommendSkin().contains(userSkin)||tagProduct.getRecommendSkin().size()==64;
        String tagText = "";
        // For example, suitable and recommended gives 推荐, suitable only gives 适用, and recommended
        // but not suitable still gives 慎用.
        if (isSuitSkin) {
            tagText = "适用";
            if (isSuitSkin && isRecommend)
                tagText = "推荐";
        } else {
            tagText = "慎用";
        }
        return tagText;
    }

    /**
     * 颜色
     * @param tagProduct
     * @return
     */
    private String tagColor(TagProduct tagProduct){
        final String COLOR_SMAY_USE="#e5ff5a5f",COLOR_USED="#e5ffcc00",COLOR_RECOMMEND="#e500d1c1";
        if (tagProduct.getSuitableSkin()== null||tagProduct.getSuitableSkin().size()== 0||tagProduct.getSuitableSkin().get(0).equalsIgnoreCase("")) {
            // Fully transparent, matching the empty text returned for the same case.
            return "#00000000";
        }
        String userSkin = userInfoUtils.getSkinCode();
        boolean isSuitSkin=tagProduct.getSuitableSkin().contains(userSkin)||tagProduct.getSuitableSkin().size()==64;
        boolean isRecommend=tagProduct.getRecommendSkin().contains(userSkin)||tagProduct.getRecommendSkin().size()==64;
        String tagColor = COLOR_SMAY_USE;
        if (isSuitSkin) {
            tagColor = COLOR_USED;
            if (isSuitSkin && isRecommend)
                tagColor = COLOR_RECOMMEND;
        } else {
            tagColor = COLOR_SMAY_USE;
        }
        return tagColor;
    }
}
