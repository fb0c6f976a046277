/*
 * Shows one article: its page loads in a WebView, and a Retrofit request for its detail JSON sets
 * the collect icon and builds the share contents. The article id pid comes from the launching
 * intent. A footer with collect, WeChat share and comment buttons is swapped between a shown and a
 * hidden scene by scroll direction. Collect taps flip the local liked flag at once and notify
 * collection observers, and a 1 s timer then sends the add or cancel request, reverting on
 * failure. As a comment observer, the activity reloads the page and restores the scroll position
 * saved when the user left for the comments.
 */
package com.cyrerex.MeiFu.frame.activitys.ReadActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrilin.umengComponents.socialShareUtil.UMSocialShare;
import com.cyrilin.umengComponents.socialShareUtil.UMSocialShareUtil;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partRead.ReadDetail;
import com.cyrerex.MeiFu.frame.entity.partUser.UserCollections;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.ShareUtils;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.collectionsUpdateObserver.CollectionsUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.commentUpdateDetector.CommentUpdateObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.commentUpdateDetector.CommentUpdateUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead.AddReadLike;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead.CancelReadLike;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead.GetReadDetail;
import com.cyrerex.MeiFu.frame.widget.ScrollWebView;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.transitionseverywhere.Scene;
import com.transitionseverywhere.TransitionManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * the activity of article detail
 */
@EActivity(R.layout.activity_read_detail)
public class ReadDetailActivity extends IlikeActivity implements CommentUpdateObserver {

    @ViewById
    ScrollWebView webView;

    @ViewById(R.id.toolbar_root)
    FrameLayout root;

    private ShareUtils shareUtils;

    private UmengSocialShareDialog umengSocialShareDialog;
    private long dialogId;
    /**
     * Debounces collect taps: each tap restarts it, so only the state left after 1 s without taps
     * is sent to the server.
     */
    private CountDownTimer clickTimer;
    TextView comment_button_read;
    /**
     * the field used to get detail JSON from api
     */
    private ReadDetail readDetail;
    /**
     * The three share contents stay null until the detail request succeeds; isShareReady guards
     * every use of them.
     */
    private IlikeBaseShareContent weiXinShareContent;
    private IlikeBaseShareContent weiboShareContent;
    private IlikeBaseShareContent circleShareContent;
    /**
     * Article id read from the intent extra ID; it goes into the page URL, the detail request, the
     * share link and the like requests.
     */
    private int pid = 0;

    private UMSocialShare.ShareCallback productShareCallback;

    private Scene footerHide;
    private Scene footerShow;
    /**
     * oreintationOffset sums scroll deltas in the current direction and is reset when the
     * direction flips; scrollOffset holds the WebView's scroll Y from when the comment screen was
     * opened.
     */
    int oldY = 0;
    boolean oldOreintationDown = false;
    int oreintationOffset = 0;
    int scrollOffset = 0;
    private boolean isFirstLoaded = true;
    /**
     * Set only by setUpShareDialog, after the share contents and dialog exist.
     */
    private boolean isShareReady = false;

    public static String COVER = "cover";

    /**
     * The observer is registered first. initData must run before initViews, because initViews puts
     * pid into the page URL and the detail request.
     */
    @AfterViews
    public void init() {
        CommentUpdateUpdateObservable.getInstance().addObserver(this);
        setUpActionbar();
        initData();
        initViews();
        MobclickAgent.onEventValue(this, getString(R.string.point_article), UmengUtils.getUmengMap(), 1);
    }

    @Override
    public void initData() {
        super.initData();
        // The launching intent must carry extras; without them getExtras() returns null and this
        // line throws.
        pid = getIntent().getExtras().getInt(ID);
        // Only onFinish matters: it fires collect() 1000 ms after the last start(). Ticks are
        // ignored.
        clickTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                collect();
            }
        };


        // Used by the two footer WeChat buttons. Dialog shares go through setUpShareDialog's
        // callback instead.
        productShareCallback = new UMSocialShare.ShareCallback() {
            @Override
            public void onStart(String umengShareMedia) {

            }

            @Override
            public void onComplete(String umengShareMedia, int statusCode) {
                trackShare(umengShareMedia);
                // The share is reported to the server only on status 200 for a logged-in user,
                // with the fixed channel "pengyou" for both buttons.
                if (statusCode == 200 && LoginUtil.ifLogin(ReadDetailActivity.this)) {
                    ShareUtils.shareToServer(currentUserToken, "read", pid, "pengyou", ReadDetailActivity.this);
                }
            }
        };

    }

    /**
     * Sends the token only for logged-in users so the server can report their liked state. On
     * error_code 0 the data is parsed with Gson into readDetail and the share dialog is built.
     */
    private void getDetail() {
        GetReadDetail api = RetrofitInstance.getRestAdapter().create(GetReadDetail.class);
        Callback<NetworkResponse> cb = new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    readDetail = gson.fromJson(networkResponse.getData(), ReadDetail.class);
                    if (LoginUtil.ifLogin(ReadDetailActivity.this)) {
                        setCollectButtonIcon(readDetail.isLiked());
                    }
                    setUpShareContents();
                    setUpShareDialog();
                }
                // The collect button is disabled while the request runs (see initViews) and
                // re-enabled on success and failure alike, even when error_code is non-zero.
                collectButtonIconShow.setEnabled(true);
            }

            @Override
            public void failure(RetrofitError error) {
                collectButtonIconShow.setEnabled(true);
            }
        };
        if (LoginUtil.ifLogin(this)) {
            api.getReadDetail(currentUserToken, pid, cb);
        } else {
            api.getReadDetail(pid, cb);
        }
    }

    /**
     * Marked for the UI thread because collect() calls it from a background thread.
     */
    @UiThread
    void setCollectButtonIcon(boolean isCollected) {
        if (isCollected) {
            collectButtonIconShow.setBackgroundResource(R.drawable.ic_collect_pressed);
        } else {
            collectButtonIconShow.setBackgroundResource(R.drawable.ic_collect);
        }
    }

    /**
     * Send request to API for info ,
     * set webview
     */

    @Override
    public void initViews() {
        // Both scenes are inflated into root; TransitionManager.go swaps between them.
        footerHide = Scene.getSceneForLayout(root, R.layout.scene_read_detail_footer_hide, this);
        footerShow = Scene.getSceneForLayout(root, R.layout.scene_read_detail_footer_show, this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //        默认无网络界面
                webView.loadUrl("file:///android_asset/loaderropage/index.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Network images are unblocked only once the page has finished, so text renders
                // first.
                webView.getSettings().setBlockNetworkImage(false);
            }
        });
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // For pid 12 this loads <webPageEndPoint>ydxqj/?id=12&source=app&token=<currentUserToken>.
        webView.loadUrl(getResources().getString(R.string.webPageEndPoint)
                        + "ydxqj/?id=" + pid + "&source=app&token=" + currentUserToken
        );
        // The page reaches setTestResult through the name "Android".
        webView.addJavascriptInterface(this, "Android");
        // showFooter must run before the next line, because it is what assigns
        // collectButtonIconShow.
        showFooter();
        collectButtonIconShow.setEnabled(false);
        getDetail();
    }

    /* hide the actionbar and footer after scrolling down more than 100,
    *   show them again after scrolling up more than 100
    */
    private void toggleViews(boolean slideDown, int t) {

        oreintationOffset += t;

        if (slideDown != oldOreintationDown) {
            oldOreintationDown = slideDown;
            oreintationOffset = 0;
        }
        if (slideDown && (oreintationOffset > 100)) {
            if (getActionBar().isShowing()) {
                getActionBar().hide();
                hideFooter();
            }
        } else if (!slideDown && oreintationOffset < -100) {
            if (!getActionBar().isShowing()) {
                getActionBar().show();
                showFooter();
            }
        }
    }

    /**
     * Each scene has its own iv_collect. The fields are re-read after every transition, and only
     * the shown-footer icon gets a click listener.
     */
    private ImageView collectButtonIconHide;
    private ImageView collectButtonIconShow;

    /**
     * Leaves the icon untouched when the user is logged out or the detail hasn't loaded.
     */
    private void hideFooter() {
        TransitionManager.go(footerHide);
        collectButtonIconHide = (ImageView) root.findViewById(R.id.iv_collect);
        if (LoginUtil.ifLogin(this)) {
            if (readDetail != null) {
                if (readDetail.isLiked()) {
                    collectButtonIconHide.setBackgroundResource(R.drawable.ic_collect_pressed);
                } else {
                    collectButtonIconHide.setBackgroundResource(R.drawable.ic_collect);
                }
            }
        }
    }

    /**
     * Views are looked up again after the transition and their listeners re-attached, since the
     * scene now in root supplies them.
     */
    private void showFooter() {
        TransitionManager.go(footerShow);
        collectButtonIconShow = (ImageView) root.findViewById(R.id.iv_collect);
        ImageView iv_weixin_circle = (ImageView) root.findViewById(R.id.iv_weixin_circle);
        ImageView iv_weixin_friend = (ImageView) root.findViewById(R.id.iv_weixin_friend);
        if (LoginUtil.ifLogin(this)) {
            if (readDetail != null) {
                if (readDetail.isLiked()) {
                    collectButtonIconShow.setBackgroundResource(R.drawable.ic_collect_pressed);
                } else {
                    collectButtonIconShow.setBackgroundResource(R.drawable.ic_collect);
                }
            }
        }

        collectButtonIconShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processCollect();
            }
        });

        iv_weixin_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the detail has loaded and isShareReady is set.
                if (isShareReady) {
                    UMSocialShareUtil.share(circleShareContent, productShareCallback);
                }
            }
        });
        iv_weixin_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareReady) {
                    UMSocialShareUtil.share(weiXinShareContent, productShareCallback);
                }
            }
        });
        comment_button_read = (TextView) root.findViewById(R.id.comment_button_read);

        comment_button_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the comment screen is routed through delayClick with 200.
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        comment_Read();
                    }
                }, 200);
            }
        });
    }

    private void setUpActionbar() {
        // Adds a right-hand share text button, coloured red on the next line.
        IlikeMaterialActionbar actionbar = new IlikeMaterialActionbar(getActionBar(), this, getString(R.string.actionbar_right_share), true);
        actionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
        actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // umengSocialShareDialog is null until setUpShareDialog runs, so isShareReady
                // prevents a null call.
                if (isShareReady) {
                    umengSocialShareDialog.show();
                }
            }
        });
        setUpActionBarView(actionbar.getContentView());
    }

    /**
     * Requires readDetail to be non-null; it is called only after a successful parse.
     */
    private void setUpShareContents() {
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(this);
        ilikeBaseShareContent.setTitle(readDetail.getTitle());
        // The shared body is the article HTML reduced to plain text.
        ilikeBaseShareContent.setContent(Html.fromHtml(readDetail.getContent()).toString());
        DebugLog.i("html-----" + Html.toHtml(Html.fromHtml(readDetail.getContent())));
        ilikeBaseShareContent.setImageUrl(readDetail.getCoverImage());
        // Unlike the in-app URL, the shared link carries source=share and no token.
        String shareUrl = getResources().getString(R.string.webPageEndPoint) + "/ydxqj/?source=share&id=" + pid;
        ilikeBaseShareContent.setLinkedUrl(shareUrl);
        ilikeBaseShareContent.setId(pid);
        ilikeBaseShareContent.setType("read");

        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);
        // Weibo replaces the body with a hashtag, the title, the link and a source suffix.
        weiboShareContent.setContent("#美肤家#" + ilikeBaseShareContent.getTitle() + ilikeBaseShareContent.getLinkedUrl() + " (来自@美肤家)");
    }

    /**
     * Share contents are passed in the order circle, friend, Weibo; the only title is "取消"
     * (cancel).
     */
    private void setUpShareDialog() {
        String[] listContent = {"取消"};
        List<String> titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<>();
        shareContents.add(circleShareContent);
        shareContents.add(weiXinShareContent);
        shareContents.add(weiboShareContent);
        umengSocialShareDialog = new UmengSocialShareDialog(this, titles, shareContents);
        umengSocialShareDialog.setTitle(getString(R.string.share_dialog_read));
        umengSocialShareDialog.setAnalyseCallback(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengShareMedia, int statusCode) {
                trackShare(umengShareMedia);
            }
        });
        // Set last, so share taps never see a half-built dialog.
        isShareReady = true;
    }


    /**
     * Records one article-share event with value 1, whatever the media.
     */
    private void trackShare(String shareMedia) {
        MobclickAgent.onEventValue(this, getString(R.string.point_share_article), UmengUtils.getUmengMap(), 1);
    }



    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    /**
     * A content refresh refetches the detail, which also rebuilds the share contents and dialog.
     */
    @Override
    public void notifyContent() {
        getDetail();
    }

    /**
     * Expects result as "<aid>/<uid>/<action>". For example, "15/7/viewAllComment" gives action
     * "viewAllComment", idString "15/7", aid "15" and uid "7". With fewer than two segments before
     * the action the array index throws, and non-numeric ids make parseInt throw.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setTestResult(String result) {

        String action = result.substring(result.lastIndexOf("/") + 1, result.length());
        String idString = result.substring(0, result.lastIndexOf("/"));
        String[] strings = idString.split("/");
        for (String s : strings) {
            DebugLog.i(s + "------------");
        }
        String aid = strings[0];
        String uid = strings[1];
        // "viewAllComment" must match exactly, while "userDetails" is compared ignoring case.
        if (action.equals("viewAllComment")) {
            if (LoginUtil.ifLogin(this)) {
                Intent intent  =new Intent();
                intent.setClass(this,CommentReadActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putInt(ID, Integer.parseInt(aid));
                DebugLog.i("code " +aid);
                intent.putExtras(bundle);
                startActivity(intent);
                // The scroll position is saved so updateData can return to it after comments
                // change.
                scrollOffset = this.webView.getScrollY();
                DebugLog.e("＿＿＿＿＿" + scrollOffset);
            } else {
                showLoginDialog();
            }
        } else if (action.equalsIgnoreCase("userDetails")) {
            Intent intent = new Intent();
            intent.putExtra(ID, Integer.parseInt(uid));
            intent.setClass(ReadDetailActivity.this, UserDetailActivity_.class);
            startActivity(intent);
        }
    }


    /**
     * Optimistic toggle. For example, with liked true a tap sets it false, notifies with 0 and
     * updates the icon. Two taps within 1 s restore the original flag, and collect then sends a
     * request matching that state. If the detail hasn't loaded, the timer still starts and collect
     * adds a like.
     */
    private void processCollect() {
        if (!LoginUtil.ifLogin(this)) {
            showLoginDialog();
        } else {
            if (!ConnectionUtil.isNetworkConnecting(this)) {
                showToast(getString(R.string.lost_connect_warning));
            } else {
                if (readDetail != null) {

                    if (readDetail.isLiked()) {
                        readDetail.setLiked(false);
                        notifyObservers(0);
                    } else {
                        readDetail.setLiked(true);
                        notifyObservers(1);
                    }
                    setCollectButtonIcon(readDetail.isLiked());
                }
                clickTimer.cancel();
                clickTimer.start();
            }
        }
    }

    /**
     * send request to API to change the submitDataStatus of collection
     */
    @Background
    void collect() {
        try {
        if (readDetail != null) {
            if (!readDetail.isLiked()) {
                CancelReadLike cancelReadLike = RetrofitInstance.getRestAdapter().create(CancelReadLike.class);
                cancelReadLike.cancelReadLike(currentUserToken, pid);
            } else {
                AddReadLike addReadLike = RetrofitInstance.getRestAdapter().create(AddReadLike.class);
                addReadLike.addLike(currentUserToken, pid);
                MobclickAgent.onEventValue(this, getString(R.string.point_article_collect), UmengUtils.getUmengMap(), 1);
            }
        } else {
            AddReadLike addReadLike = RetrofitInstance.getRestAdapter().create(AddReadLike.class);
            addReadLike.addLike(currentUserToken, pid);
            MobclickAgent.onEventValue(this, getString(R.string.point_article_collect), UmengUtils.getUmengMap(), 1);
        }
        } catch (RetrofitError e) {
            if (readDetail != null) {
                readDetail.setLiked(!readDetail.isLiked());
                notifyObservers(readDetail.isLiked() ? 1 : 0);
                setCollectButtonIcon(readDetail.isLiked());
            }
        }
    }

    /**
     * notify observers about update
     */
    @UiThread
    void notifyObservers(int action) {
        Gson gson = new Gson();
        UserCollections entity = gson.fromJson(getIntent().getExtras().getString("data"), UserCollections.class);
        CollectionsUpdateObservable.getInstance().notifyObservers(2, action, entity);
    }

    /**
     * Swapping the client drops the error-page and image-unblock handlers set in initViews for the
     * rest of this activity's life.
     */
    @Override
    public void updateData() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Scrolls only when progress reports 100, so an onPageFinished from an incomplete
                // load does not move the view.
                if (view.getProgress() == 100) {
                    scrollWebView();
                }
            }
        });
        webView.reload();
    }

    /**
     * Runs on the UI thread 300 ms after being called and restores the offset saved before opening
     * comments.
     */
    @UiThread(delay = 300)
    void scrollWebView() {
        webView.scrollTo(0, scrollOffset);
    }

    @Override
    public void onDestroy() {
        // Unregisters so the shared observable stops calling this activity once it is destroyed.
        CommentUpdateUpdateObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Same as the page's viewAllComment action but uses this activity's pid; logged-out users get
     * the login dialog.
     */
    public void comment_Read() {
        DebugLog.i("click----comment");
        if (LoginUtil.ifLogin(this)) {
            Intent intent  =new Intent();
            intent.setClass(this,CommentReadActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putInt(ID,pid);
            DebugLog.i("pid " + pid);
            intent.putExtras(bundle);
            startActivity(intent);
            scrollOffset = this.webView.getScrollY();
            DebugLog.e("＿＿＿＿＿" + scrollOffset);
        } else {
            showLoginDialog();
        }

    }
}
