/*
 * Opens the invite web page inside the shared web view screen and, when the page reports back
 * through process, shows a share dialog with three prepared share contents. initData tags the page
 * URL with source=app, then builds the share contents and, after them, the dialog that lists them,
 * so both exist before any callback can show it. Each share target picked in the dialog is counted
 * as one analytics event.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.webview_activity)
public class InviteFriendsActivity extends AbsWebViewActivity {

    private UmengSocialShareDialog umengSocialShareDialog;

    private String linkedUrl;

    @Override
    public void process(String result) {
        DebugLog.d(result);
        showShareDailog();
    }

    @UiThread
    void showShareDailog() {
        umengSocialShareDialog.show();
    }

    @Override
    public void initData() {
        super.initData();
        linkedUrl = getUrl();
        DebugLog.d(linkedUrl);
        // Appended with '&', so the URL from getUrl is expected to already carry a query string.
        setUrl(linkedUrl + "&source=app");
        setUpShareDialog();
        setUpInviteDialog();
    }

    private IlikeBaseShareContent weiXinShareContent;
    private IlikeBaseShareContent weiboShareContent;
    private IlikeBaseShareContent circleShareContent;

    private void setUpShareDialog() {

        // 朋友分享
        IlikeBaseShareContent baseShareContent = new IlikeBaseShareContent(this);
        baseShareContent.setImageRes(R.drawable.ic_red_packet);
        // The link key is the MD5 of the MD5 of the user id as a string, so it is the same for a
        // given user each time; the same key is also embedded in the post text below.
        baseShareContent.setLinkedUrl("http://www.invite.example/syyqhyp/?key=" + Md5Utils.md5(Md5Utils.md5("" + currentUserId)));
        baseShareContent.setType("no_fund");

        // The three contents wrap the one base content, and each then gets its own title and text
        // below.
        weiboShareContent = new WeiboShareContent(baseShareContent);
        weiXinShareContent = new WeiXinShareContent(baseShareContent);
        circleShareContent = new WeiXinCircleShareContent(baseShareContent);

        weiboShareContent.setContent("#美肤家#来美肤家准确找到适合自己肤质的护肤品,还可以获得美肤家基金哦~http://www.invite.example/syyqhyp/?key=" + Md5Utils.md5(Md5Utils.md5("" + currentUserId)) + "（来自@美肤家）");

        weiXinShareContent.setTitle("接受我的邀请，获得￥25美肤家基金");
        weiXinShareContent.setContent("来美肤家准确找到适合自己肤质的护肤品,还可以获得美肤家基金哦~");

        circleShareContent.setTitle("来美肤家准确找到适合自己肤质的护肤品,还可以获得美肤家基金哦~");
        circleShareContent.setContent("来美肤家准确找到适合自己肤质的护肤品,还可以获得美肤家基金哦~");
    }

    private void setUpInviteDialog() {

        String[] listContent = {"取消"};
        List<String> cancelViewName = Arrays.asList(listContent);

        // The dialog receives the three contents in the order they are added here.
        List<IlikeBaseShareContent> shareContent = new ArrayList<IlikeBaseShareContent>();
        shareContent.add(weiXinShareContent);
        shareContent.add(circleShareContent);
        shareContent.add(weiboShareContent);

        umengSocialShareDialog = new UmengSocialShareDialog(this,
                cancelViewName,
                shareContent);

        umengSocialShareDialog
                .setTitle(getString(R.string.title_activity_invite_friends));

        umengSocialShareDialog
                .setAnalyseCallback(new UmengSocialShareDialog.AnalyseCallback() {

                    @Override
                    public void analyseCallback(String mediaType, int index) {
                        trackShare(mediaType);
                    }
                });
    }

    private void trackShare(String media) {

        // Each share pick adds one event with value 1 under the invite key, together with the
        // common parameter map.
        MobclickAgent.onEventValue(this,
                getString(R.string.point_invite_friend),
                UmengUtils.getUmengMap(),
                1);
    }

}
