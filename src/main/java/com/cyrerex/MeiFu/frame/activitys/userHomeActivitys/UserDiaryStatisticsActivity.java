/*
 * Diary statistics screen: a WebView loads a server page keyed by the current user, and a share
 * button opens a dialog offering Weibo, WeChat and WeChat moments content. After views are bound,
 * it builds the action bar, configures and loads the WebView, and logs an analytics event. Each
 * tap on share rebuilds the share contents and then a fresh dialog from them, so setUpShareDialog
 * must run before showShareDialog.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import carbon.widget.TextView;

import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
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

@EActivity(R.layout.activity_user_diary_statistics)
public class UserDiaryStatisticsActivity extends IlikeActivity {
    @ViewById
    WebView wb_statistics;
    @ViewById
    TextView tv_share;

    //share
    private UmengSocialShareDialog umengSocialShareDialog;//dialog
    /**
     * The three platform contents, all built in setUpShareDialog from one shared base and read by
     * showShareDialog. They stay null until the first share tap.
     */
    private IlikeBaseShareContent weiboShareContent;//微博
    private IlikeBaseShareContent weiXinShareContent;//微信
    private IlikeBaseShareContent circleShareContent;//圈圈
    /**
     * Option titles passed to the dialog; showShareDialog sets a single entry.
     */
    private String[] listContent;
    private List<String> titles;

    @AfterViews
    void init() {
        setUpActionBar();
        initData();
        initViews();
        MobclickAgent.onEventValue(this,getString(R.string.point_diary_statistics),UmengUtils.getUmengMap(),1);
    }

    private void setUpActionBar() {
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeMaterialActionbar.setTitle(getString(R.string.diary_statistics_title));
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }


    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {
        // On a load error, the view switches to a bundled asset error page instead of showing the
        // failed request.
        wb_statistics.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                wb_statistics.loadUrl("file:///android_asset/loaderropage/index.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wb_statistics.getSettings().setBlockNetworkImage(false);
            }
        });
        // JavaScript is enabled before loadUrl, so the page's scripts run on the first load.
        wb_statistics.getSettings().setJavaScriptEnabled(true);
        wb_statistics.getSettings().setBlockNetworkImage(true);
        // The key parameter is the user id hashed twice with Md5Utils.md5, so the raw id does not
        // appear in the URL.
        wb_statistics.loadUrl("http://www.share.example/sydktjo/?key=" + Md5Utils.md5(Md5Utils.md5(currentUserId + "")));
        DebugLog.i("http://www.share.example/sydktjo/");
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

    @Click(R.id.tv_share)
    void share() {
        setUpShareDialog();
        showShareDialog();
    }

    /**
     * set share content
     */
    private void setUpShareDialog() {
        // The image, link and type are set once on a base content, and each platform content is
        // built from that base. The link carries the same double-hashed user key as the statistics
        // page.
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(this);
        ilikeBaseShareContent.setImageRes(R.drawable.ic_red_packet);
        ilikeBaseShareContent.setLinkedUrl("http://www.share.example/syyqhyo/?key=" + Md5Utils.md5(Md5Utils.md5(currentUserId + "")));
        ilikeBaseShareContent.setType("no_fund");
        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);
        // Weibo gets a single text with the link written inline, while the WeChat contents use a
        // separate title and text.
        weiboShareContent.setContent("#示例应用#快来领取示例应用基金！超值护肤品最低只需1元就可以拥有啦~" +
                "http://www.share.example/syyqhyo/?key=" + Md5Utils.md5(Md5Utils.md5(currentUserId + "")) + "（来自@示例应用）");

        weiXinShareContent.setTitle("快来领取示例应用基金，1元换购护肤品！");
        weiXinShareContent.setContent("超值护肤品最低只需1元就可以拥有啦~");

        circleShareContent.setTitle("快来领取示例应用基金，1元换购护肤品！");
        circleShareContent.setContent("快来领取示例应用基金，1元换购护肤品！");


    }

    /**
     * show dialog
     */
    private void showShareDialog() {
        // Builds a new dialog on every call, passing the contents in the order Weibo, WeChat,
        // moments.
        listContent = new String[]{"取消"};
        titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<>();
        shareContents.add(weiboShareContent);
        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);
        umengSocialShareDialog = new UmengSocialShareDialog(this, titles, shareContents);
        umengSocialShareDialog.setTitle(getString(R.string.share_diary_statistics));
        umengSocialShareDialog.setCallBack(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengShareMedia, int code) {
                // Only code 200 closes the dialog and logs the share event; any other code leaves
                // the dialog open.
                if (code == 200) {
                    umengSocialShareDialog.dismiss();
                    MobclickAgent.onEventValue(UserDiaryStatisticsActivity.this,getString(R.string.point_diary_statistics_share),UmengUtils.getUmengMap(),1);
                }
            }
        });
        umengSocialShareDialog.show();
    }
}
