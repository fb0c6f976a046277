/*
 * Fills a ProductTag's visibility, label and colour from the user's skin code. The tag shows only
 * when ifLogin is true and the skin test is finished. Label and colour follow the same checks:
 * suitable and recommended, suitable only, or not suitable, plus a grey case when the suitable
 * list is null, empty or starts with an empty string. A list with 64 entries counts as matching
 * any skin code.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;

import com.cyrerex.MeiFu.frame.entity.partProduct.ProductTag;

public class ProductTagInitor {

    private Context context;
    private UserInfoUtils userInfoUtils;

    public ProductTagInitor(Context context){
        this.context = context;
        userInfoUtils = new UserInfoUtils(context);
    }

    /**
     * Mutates the given ProductTag and returns that same instance.
     */
    public ProductTag initTag(ProductTag productTag){
        productTag.setIsTagVisible(isTagShow());
        productTag.setTagText(tagText(productTag));
        productTag.setTagColor(tagColor(productTag));
        return productTag;
    }

    //登录后且完成肤质测试才显示标签
    private boolean isTagShow(){
        if(LoginUtil.ifLogin(context)&&userInfoUtils.isSkinTestFinished()){
            return true;
        }
        return false;
    }

    //设置标签文字
    private String tagText(ProductTag productTag){
        String tagContent;
        if(productTag.getSuitableSkin()==null||productTag.getSuitableSkin().size()==0||productTag.getSuitableSkin().get(0).equalsIgnoreCase("")){
            tagContent = "未匹配肤质";
        }else {
            boolean isSuitable;
            boolean isRecommend;
            String mySkinCode = userInfoUtils.getSkinCode();
            if (productTag.getSuitableSkin().contains(mySkinCode) || productTag.getSuitableSkin().size() == 64) {
                //适用肤质列表包含自己的肤质或长度为64
                isSuitable = true;
            } else {
                isSuitable = false;
            }

            if (productTag.getRecommendSkin().contains(mySkinCode) || productTag.getRecommendSkin().size() == 64) {
                //推荐肤质列表包含自己的肤质或长度为64
                isRecommend = true;
            } else {
                isRecommend = false;
            }
            // A product counts as recommended only if it is also suitable; one that is recommended
            // but not suitable gets "慎用".
            if(isSuitable){
                if(isSuitable && isRecommend){
                    tagContent = "推荐";
                }else{
                    tagContent = "适用";
                }
            }else{
                tagContent = "慎用";
            }
        }
        return tagContent;
    }

    //设置标签颜色
    private String tagColor(ProductTag productTag){
        // Must stay in step with tagText: each label gets its colour in the same branch order,
        // written as #AARRGGBB with alpha e5.
        String tagColor;
        if(productTag.getSuitableSkin()==null||productTag.getSuitableSkin().size()==0||productTag.getSuitableSkin().get(0).equalsIgnoreCase("")){
            tagColor = "#e5666666";
        }else {
            boolean isSuitable;
            boolean isRecommend;
            String mySkinCode = userInfoUtils.getSkinCode();
            if (productTag.getSuitableSkin().contains(mySkinCode) || productTag.getSuitableSkin().size() == 64) {
                //适用肤质列表包含自己的肤质或长度为64
                isSuitable = true;
            } else {
                isSuitable = false;
            }

            if (productTag.getRecommendSkin().contains(mySkinCode) || productTag.getRecommendSkin().size() == 64) {
                //推荐肤质列表包含自己的肤质或长度为64
                isRecommend = true;
            } else {
                isRecommend = false;
            }
            if(isSuitable){
                if(isSuitable && isRecommend){
                    tagColor = "#e500d1c1";
                }else{
                    tagColor = "#e5ffcc00";
                }
            }else{
                tagColor = "#e5ff5a5f";
            }
        }
        return tagColor;
    }
}
