/*
 * Shows a skin-type result page in the shared web view activity. Before the action bar is built,
 * it prepares share contents and a share dialog. Its right button sends logged-in users to the
 * skin test and closes this page. The share texts come from the "data" extra, with three wrappers
 * each overriding one text. checkIfTestFinished and manageSkinCodeChange work on the userSkinCode
 * field: one edits a code position and checks the lookup map, the other uses a preference flag so
 * the completion dialog shows once per switch from unfinished to finished.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.view.View;

import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.skinTestActivity.SkinTestMvpActivity_;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.SkinTypeMap;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.widget.dialogs.SeckillMessageDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.webview_activity)
public class SkinTypeDetailActivty extends AbsWebViewActivity {

    /**
     * Held as one string that StringUtil turns into a list of positions and back; a "-" element
     * marks a position not yet chosen.
     */
    private String userSkinCode;
    private IlikeBaseShareContent weiXinShareContent;
    private IlikeBaseShareContent weiboShareContent;
    private IlikeBaseShareContent circleShareContent;
    private UmengSocialShareDialog umengSocialShareDialog;

    @Override
    public void setUpActionbar() {
        // The share contents must be built first, because setUpShareDialog copies the three
        // content fields into its list and would otherwise pass nulls.
        setUpShareContents();
        setUpShareDialog();
        IlikeMaterialActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), SkinTypeDetailActivty.this, "肤质测试", true);
        ilikeActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        // Users who are not logged in only get the login dialog; the analytics
                        // event and navigation happen only after login.
                        if (!LoginUtil.ifLogin(getApplicationContext())) {
                            showLoginDialog();
                        } else {
                            MobclickAgent.onEventValue(SkinTypeDetailActivty.this, getString(R.string.point_create_theme), UmengUtils.getUmengMap(), 1);
                            Intent intent = new Intent();
                            intent.putExtra("isSkinTypeNull", true);
                            intent.setClass(SkinTypeDetailActivty.this, SkinTestMvpActivity_.class);
                            startActivity(intent);
                            // This page is finished after starting the test, so going back from
                            // the test does not return here.
                            finish();
                        }
                    }
                }, 200);
            }
        });

        // Uses the TITLE extra when the caller supplied one and falls back to the strategy-detail
        // title string otherwise.
        if (getIntent().getExtras().getString(TITLE) != null) {
            ilikeActionbar.setTitle(getIntent().getExtras().getString(TITLE));
        } else {
            ilikeActionbar.setTitle(getResources().getString(R.string.actionbar_strategy_detial));
        }
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    private void setUpShareContents() {
        IlikeBaseShareContent baseShareContent = new IlikeBaseShareContent(this);
        // The extra must be a list with at least three entries: index 0 is the title, 1 the
        // content and 2 the link; fewer entries throw.
        List<String> data =
                this.getIntent().getExtras().getStringArrayList("data");
        baseShareContent.setTitle(data.get(0));
        baseShareContent.setContent(data.get(1));
        baseShareContent.setLinkedUrl(data.get(2));
        baseShareContent.setType("no_fund");
        weiboShareContent = new WeiboShareContent(baseShareContent);
        weiXinShareContent = new WeiXinShareContent(baseShareContent);
        circleShareContent = new WeiXinCircleShareContent(baseShareContent);
        // Each platform wrapper overrides a different field, either title or content, with a fixed
        // Chinese sentence around the second data entry; the Weibo text also appends the link and
        // a trailing attribution.
        circleShareContent.setTitle("我在美肤家完成了64型肤质测试，我是" + baseShareContent.getContent() + "~你也赶快来测试一下吧！");
        weiXinShareContent.setContent("我在美肤家完成了64型肤质测试，我是" + baseShareContent.getContent() + "~你也赶快来测试一下吧！");
        weiboShareContent.setContent("#美肤家肤质测试#我在美肤家完成了64型肤质测试，我是" + baseShareContent.getContent() + "~你也赶快来测试一下吧！"
                + baseShareContent.getLinkedUrl() + " "
                + "(来自@美肤家)");
    }

    private void setUpShareDialog() {
        // The dialog's only text option is the single cancel label.
        String[] listContent = {"取消"};
        List<String> titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<>();
        // The dialog receives the contents in the order WeiXin, WeiXin circle, Weibo.
        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);
        shareContents.add(weiboShareContent);
        umengSocialShareDialog = new UmengSocialShareDialog(this, titles, shareContents);
        umengSocialShareDialog.setTitle(getString(R.string.share_skin_info));
        umengSocialShareDialog.setAnalyseCallback(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengMedia, int index) {
                trackShare(umengMedia);
            }
        });
    }

    /**
     * Records one analytics event with value 1; the media name passed in is not part of the event.
     */
    private void trackShare(String umengMedia) {
        MobclickAgent.onEventValue(this, getString(R.string.point_share_skin), UmengUtils.getUmengMap(), 1);
    }

    /**
     * The web result is ignored; this page does no processing of it.
     */
    @Override
    public void process(String result) {

    }

    /**
     * 检查是否完成了测试,根据userSkinCode
     */
    public boolean checkIfTestFinished() {
        boolean is_finished;
        // The test counts as finished when no element of the split code equals "-".
        if (!StringUtil.stringToArray(userSkinCode).contains("-")) {
            is_finished = true;
        } else {
            is_finished = false;
        }
        if (is_finished) {
            // The flag is read with a default of true, so the dialog appears only after an
            // unfinished check has stored false; that call then stores true, and later finished
            // checks show nothing.
            if (!userPrefer.getBooleanFromPrefs("is_first_test_finish", true)) {
                userPrefer.saveBooleanToPrefs("is_first_test_finish", true);
                SeckillMessageDialog seckillMessageDialog = new SeckillMessageDialog(this, 4);
                seckillMessageDialog.show();
            }
        } else {
            userPrefer.saveBooleanToPrefs("is_first_test_finish", false);
        }
        return is_finished;
    }

    /**
     * Replaces the entry at position, writes the joined code back to userSkinCode, and refreshes
     * the finished state before the lookup. If the map has no entry for the new code, it throws
     * after the field and preferences have already changed. The code is saved through
     * userInfoUtils only when the lookup succeeds.
     */
    private void manageSkinCodeChange(int position, String choosedCode) {
        List<String> userSkinCodeList = StringUtil.stringToArray(userSkinCode);
        userSkinCodeList.set(position, choosedCode);
        userSkinCode = StringUtil.arrayToString(userSkinCodeList);
        checkIfTestFinished();
        List<String> result = (List<String>) SkinTypeMap.getInstance().getMap(this).get(userSkinCode);
        if (result == null) {
            throw new NullPointerException("对应该code的肤质信息未能获取:" + userSkinCode);
        }
        userInfoUtils.updateSkinCode(userSkinCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
