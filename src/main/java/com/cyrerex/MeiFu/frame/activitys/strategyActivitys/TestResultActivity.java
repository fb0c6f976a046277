/*
 * Displays one of three web pages, chosen by the "type" intent extra, with a bottom action and,
 * for test results, sharing. initData picks the URL for "suitProduct", for "introduce", or for any
 * other value, which is treated as the test result. setUpActionBar, initViews and toAnalyze branch
 * on the same three cases, so initData must run first. The test-result variant adds a share button
 * that builds share contents for three platforms and shows them in UmengSocialShareDialog. Each
 * instance registers with ActivityFinishUtils so the introduce page can close the whole chain at
 * once.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import carbon.widget.Button;

import com.google.gson.JsonObject;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.utils.ActivityFinishUtils;
import com.cyrerex.MeiFu.frame.utils.Constant;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_test_result)

public class TestResultActivity extends IlikeActivity {
    @ViewById
    WebView webContent;
    @ViewById
    Button tv_bottom;
    /**
     * Starts as "" so comparisons do not see null before initData assigns the extra.
     */
    private String type = "";
    private String url;
    private String[] listContent;
    private List<String> titles;
    private UmengSocialShareDialog umengSocialShareDialog;
    private IlikeBaseShareContent weiboShareContent;
    private IlikeBaseShareContent weiXinShareContent;
    private IlikeBaseShareContent circleShareContent;
    private JsonObject skinData;

    @AfterViews
    void init() {
        initData();
        setUpActionBar();
        initViews();
        // Registering lets ActivityFinishUtils.finishAllActivity, called from the introduce page,
        // close this screen as well.
        ActivityFinishUtils.addActivity(this);
    }

    private void setUpActionBar() {
        IlikeMaterialActionbar actionbar;
        if (type.equals("suitProduct")) {
            actionbar = new IlikeMaterialActionbar(getActionBar(), this);
            actionbar.setTitle(getString(R.string.suit_product_title));
        } else if (type.equals("introduce")) {
            actionbar = new IlikeMaterialActionbar(getActionBar(), this);
            actionbar.setTitle(getString(R.string.introduce_title));
        } else {
            // Only the test-result variant gets a red right-hand share button. The share contents
            // are rebuilt on every tap before the dialog is shown.
            actionbar = new IlikeMaterialActionbar(getActionBar(), this, "分享", false);
            actionbar.setTitle(getString(R.string.actionbar_test_skin_type));
            actionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
            actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            setUpShareDialog();
                            showShareDialog();
                        }
                    },200);
                }
            });
        }
        setUpActionBarView(actionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        type = getIntent().getExtras().getString("type");
        if (type.equals("suitProduct")) {
            // The key is an MD5 of the MD5 of currentUserId; for user 42, the string "42" is
            // hashed twice. The test-result URL uses a different path and carries source=app.
            url = Constant.UrlHead + "syfxbgp/?key=" + Md5Utils.md5(Md5Utils.md5("" + currentUserId));
        } else if (type.equals("introduce")) {
            url = "http://www.skincare-site.example/syzxyhp/";
        } else {
            url = Constant.UrlHead + "sycsjgp/?source=app&key=" + Md5Utils.md5(Md5Utils.md5("" + currentUserId));
        }
    }

    @Override
    public void initViews() {
        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with a bundled asset page instead of the
                // WebView's default error view.
                webContent.loadUrl("file:///android_asset/loaderropage/index.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Network images are blocked before loading so the page content renders first, and
                // unblocked here once the page finishes.
                webContent.getSettings().setBlockNetworkImage(false);
            }
        });
        webContent.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本
        webContent.getSettings().setBlockNetworkImage(true);
        webContent.loadUrl(url);
        DebugLog.i(url);
        if (type.equals("suitProduct")) {
            tv_bottom.setText(getString(R.string.brand_to_product));
        } else if (type.equals("introduce")) {
            tv_bottom.setText(getString(R.string.start_skin_care_travel));
        } else {
            tv_bottom.setText(getString(R.string.analyze_product));
        }
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }

    /**
     * The action depends on type. suitProduct opens another TestResultActivity_ with type
     * "introduce". introduce closes every activity registered through ActivityFinishUtils. The
     * test result opens AnalyzeAfterTestActivity_ with type "brand".
     */
    @Click(R.id.to_analyze)
    void toAnalyze() {
        if (type.equals("suitProduct")) {
            Intent it = new Intent();
            it.setClass(this, TestResultActivity_.class);
            it.putExtra("type", "introduce");
            startActivity(it);
        } else if (type.equals("introduce")) {
            ActivityFinishUtils.finishAllActivity();
        } else {
            Intent it = new Intent();
            it.setClass(this, AnalyzeAfterTestActivity_.class);
            it.putExtra("type", "brand");
            startActivity(it);
        }
    }

    private void setUpShareDialog() {
        // Overwrites the url field with the share variant, which uses source=share instead of
        // source=app. The page already loaded is not affected.
        url = Constant.UrlHead + "sycsjgp/?source=share&key=" + Md5Utils.md5(Md5Utils.md5("" + currentUserId));
        UserInfoUtils userInfoUtils = new UserInfoUtils(this);
        // One base content carrying the link is wrapped by each platform-specific content. Each
        // gets text built from the user's short skin description, and only the Weibo text appends
        // the link itself.
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(this);
        ilikeBaseShareContent.setLinkedUrl(url);
        ilikeBaseShareContent.setType("no_fund");
        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);
        circleShareContent.setTitle("我在美肤家完成了64型肤质测试，我是" + userInfoUtils.getShortDescrition() + "~你也赶快来测试一下吧！");
        circleShareContent.setContent("我在美肤家完成了64型肤质测试，我是" + userInfoUtils.getShortDescrition() + "~你也赶快来测试一下吧！");
        weiXinShareContent.setContent("我在美肤家完成了64型肤质测试，我是" + userInfoUtils.getShortDescrition() + "~你也赶快来测试一下吧！");
        weiboShareContent.setContent("#美肤家肤质测试#我在美肤家完成了64型肤质测试，我是" + userInfoUtils.getShortDescrition() + "~你也赶快来测试一下吧！" + ilikeBaseShareContent.getLinkedUrl() + " (来自@美肤家)");
    }

    private void showShareDialog() {
        // The dialog's list holds a single cancel entry. Contents are passed in the order Weibo,
        // WeiXin, WeiXin circle.
        listContent = new String[]{"取消"};
        titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> contents = new ArrayList<>();
        contents.add(weiboShareContent);
        contents.add(weiXinShareContent);
        contents.add(circleShareContent);
        //create dialog
        umengSocialShareDialog = new UmengSocialShareDialog(TestResultActivity.this, titles, contents);
        umengSocialShareDialog.setTitle(getString(R.string.share_skin_dialog_title));
        umengSocialShareDialog.setCallBack(new UmengSocialShareDialog.AnalyseCallback() {

            @Override
            public void analyseCallback(String position, int flag) {
                // Flag 200 is the only case handled: the dialog is dismissed and a share event
                // with value 1 is sent through MobclickAgent. Other flags are ignored here.
                if (flag == 200) {
                    umengSocialShareDialog.dismiss();
                    MobclickAgent.onEventValue(TestResultActivity.this, getString(R.string.point_share_skin), UmengUtils.getUmengMap(), 1);
                }
            }
        });
        umengSocialShareDialog.show();
    }
}
