/*
 * Read-only holder. top1 and top2 are lists of their own beans, top3 reuses RecommentSkinItemBean,
 * and any list missing from the JSON stays null.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage.skinData;

import com.cyrerex.MeiFu.frame.entity.partHomePage.RecommentSkinItemBean;

import java.util.List;

/**
 * One block of the skin page's recommendations: top1 products, top2 banners, top3 articles and
 * the invitation banner image.
 */
public class HomeRecomment {
    private String inviteBanner;
    private List<Top1> top1;
    private List<Top2> top2;
    private List<RecommentSkinItemBean> top3;

    public String getInviteBanner() {
        return inviteBanner;
    }

    public List<Top1> getTop1() {
        return top1;
    }

    public List<Top2> getTop2() {
        return top2;
    }

    public List<RecommentSkinItemBean> getTop3() {
        return top3;
    }
}
