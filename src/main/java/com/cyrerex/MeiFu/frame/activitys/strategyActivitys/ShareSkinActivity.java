/*
 * Shows a web page whose action bar carries a share button. setUpActionbar builds the shared text
 * from a title string, the "skinShortDescription" intent extra and the page URL. It wraps that
 * text for WeChat friends, WeChat Moments and Sina Weibo, and puts the three into an
 * UmengSocialShareDialog that the button opens. Each share picked in the dialog logs one analytics
 * event.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.view.View;

import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.webview_activity)
public class ShareSkinActivity extends AbsWebViewActivity {

    private String skinShortDescription;
    private UmengSocialShareDialog umengSocialShareDialog;
    private IlikeBaseShareContent weiXinShareContent;
    private IlikeBaseShareContent circleShareContent;
    private IlikeBaseShareContent weiboShareContent;

    @Override
    public void process(String result) {

    }

    @Override
    public void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, R.drawable.bg_share_button, true);
        ilikeActionbar.setTitle(getWebViewTitle());
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umengSocialShareDialog.show();
            }
        });
        // The contents must exist before setUpShareDialog reads them. The click listener above
        // uses the dialog only when tapped, and by then both are built.
        setUpShareContents();
        setUpShareDialog();
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    private void setUpShareContents() {
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(this);
        ilikeBaseShareContent.setTitle(getString(R.string.share_skin_title));
        ilikeBaseShareContent.setContent(getIntent().getExtras().getString("skinShortDescription"));
        ilikeBaseShareContent.setLinkedUrl(getUrl());

        // All three wrap the same base content, and each then overrides one field. Moments gets
        // the sentence as its title, WeChat and Weibo get it as their content, and only the Weibo
        // text embeds the link and a hashtag.
        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);

        circleShareContent.setTitle("我在美肤家进行了科学的肤质测试，我是" + ilikeBaseShareContent.getContent() + "~你也赶快来测试一下吧！");
        weiXinShareContent.setContent("我在美肤家进行了科学的肤质测试，我是" + ilikeBaseShareContent.getContent() + "~你也赶快来测试一下吧！");
        weiboShareContent.setContent("#美肤家肤质测试#我在美肤家进行了科学的肤质测试，我是" + ilikeBaseShareContent.getContent() + "~你也赶快来测试一下吧！" + ilikeBaseShareContent.getLinkedUrl() + " (来自@美肤家)");
    }

    private void setUpShareDialog() {
        // The four labels are WeChat friend, WeChat Moments, Sina Weibo and cancel. The first
        // three line up by index with shareContents below; the cancel label has no content.
        String[] listContent = {"微信好友", "微信朋友圈", "新浪微博", "取消"};
        List<String> titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<>();
        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);
        shareContents.add(weiboShareContent);
        umengSocialShareDialog = new UmengSocialShareDialog(this, titles, shareContents);
        // The dialog reports the chosen media, and every choice logs the same share event.
        umengSocialShareDialog.setAnalyseCallback(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengShareMedia, int buttonNumber) {
                trackShare(umengShareMedia);
            }
        });
    }

    private void trackShare(String umengMedia) {
        MobclickAgent.onEventValue(this, getString(R.string.point_share_skin), UmengUtils.getUmengMap(), 1);
    }
}
