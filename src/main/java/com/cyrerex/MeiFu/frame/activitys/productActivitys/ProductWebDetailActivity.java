/*
 * Shows one product's detail page in a WebView, whose URL carries the product id, the user token
 * and, when logged in, the skin code. Messages from the page come through the "Android" JavaScript
 * bridge and become either navigation to other screens or network calls. Alongside the page, the
 * product detail is fetched over Retrofit; that fetch sets the icons, builds the share contents
 * and dialog, and several actions return early until it has succeeded. Collection toggles change
 * local state at once and notify collection observers, then a one-second timer sends the add or
 * del request on a background thread, reverting on exception. The changes counter decides whether
 * leaving the screen sets result code 1.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import carbon.widget.Button;
import carbon.widget.RelativeLayout;

import com.google.gson.Gson;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrilin.umengComponents.socialShareUtil.UMSocialShare;
import com.cyrilin.umengComponents.socialShareUtil.UMSocialShareUtil;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.CompositionListActivty_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductPageData;
import com.cyrerex.MeiFu.frame.entity.partProduct.TryoutProduct;
import com.cyrerex.MeiFu.frame.entity.partProduct.productDetail.ApplyBean;
import com.cyrerex.MeiFu.frame.entity.partProduct.productDetail.ProductDetail;
import com.cyrerex.MeiFu.frame.entity.partUser.UserCollections;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.ShareUtils;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.collectionsUpdateObserver.CollectionsUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.commentUpdateDetector.CommentUpdateObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.commentUpdateDetector.CommentUpdateUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.DoCollect;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetCredit;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductDetail;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductList;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.RequestRead;
import com.cyrerex.MeiFu.frame.widget.dialogs.ApplyDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.product_web_detail_activity)
public class ProductWebDetailActivity extends IlikeActivity implements CommentUpdateObserver {

    /**
     * Action names the page sends as the last slash segment to setTestResult. ProductComment holds
     * "viewAllComment", which differs from the separate "productComment" literal that
     * setTestResult also handles.
     */
    private final String ProductAnalyse = "productAnalyse";
    private final String ApplicableCrowd = "applicableCrowd";
    private final String ProductSafetyLevel = "productSafetyLevel";
    private final String ProductFunction = "productFunction";
    private final String ProductComment = "viewAllComment";
    private final String ProductTryout = "productTryout";
    private final String UserDetails = "userDetails";
    private final String RequestProductDescription = "requestProductDescription";
    private final String ProductLableRedirect = "productLableRedirect";
    private final String ProductBuyout = "productBuyout";

    @ViewById(R.id.iv_like)
    ImageView iv_like;
    @ViewById(R.id.iv_use)
    ImageView iv_use;

    private boolean isLiked;

    /**
     * Null until getProductDetail succeeds. The tryout, productComment and score-screen handlers
     * return early while it is null.
     */
    private ProductDetail productDetail;

    /**
     * The three platform share contents are built from one base content in setUpShareContents once
     * the detail has loaded, and are null before that.
     */
    private IlikeBaseShareContent circleShareContent;
    private IlikeBaseShareContent weiboShareContent;
    private IlikeBaseShareContent weiXinShareContent;
    /**
     * Created by setUpShareDialog. The action bar's right button shows it only after isShareReady
     * is set.
     */
    private UmengSocialShareDialog umengSocialShareDialog;
    
    @Bean
    UserInfoUtils userInfoUtils;
    

    @ViewById(R.id.webContent)
    public WebView webView;

    /**
     * Passed to UMSocialShareUtil by the two direct share click handlers. It logs each completed
     * share and reports successful ones to the server.
     */
    private UMSocialShare.ShareCallback productShareCallback;

    private long dialogId;

    @ViewById(R.id.tv_add_post)
    Button comment_button_product;

    @ViewById(R.id.rl_like)
    RelativeLayout rl_like;

    @ViewById(R.id.rl_use)
    RelativeLayout rl_use;
    /**
     * Mirrors the product's collected flag for the like icon. It is set from the detail, flipped
     * in useProduct and flipped back in returnCollectStatus.
     */
    private boolean collection;
    /**
     * Read from the FROM extra, with "" when absent. "tryout" changes the URL's source parameter
     * and makes the productTryout action close this screen.
     */
    private String from;
    private String product_title;
    /**
     * The user's review star. A value above 0 marks the use icon, and it is replaced by the "TAG"
     * extra when ProductScore returns result code 1.
     */
    private int star;
    private String star_text;
    private int pid;
    /**
     * Counts like toggles and score-screen launches. Any nonzero value makes both the action bar
     * back button and the back key set result 1 before finishing.
     */
    private int changes;
    /**
     * Debounces collection requests; processCollect restarts it on every toggle.
     */
    private CountDownTimer clickTimer;
    /**
     * The WebView scroll Y, saved right after another screen is launched. scrollWebView restores
     * it once updateData's reload finishes.
     */
    private int scrollOffset = 0;
    /**
     * Taken from the first entry returned by getCmicid and passed to DiscussProduct as its ID. It
     * stays 0 until that call succeeds.
     */
    private int cmcid;
    private String chinaName;
    private boolean isShareReady = false;
    private boolean isFirstLoaded = true;
    /**
     * Volatile because it is written on the UI thread in urlBulder and onPageStarted. It is read
     * in setTestResult, which the WebView calls on its own background thread.
     */
    private volatile String loadedPageUrl;


    @AfterViews
    public void init() {
        // The registration is removed in onDestroy. initData has to run before initViews, because
        // the page URL built there needs pid and from.
        CommentUpdateUpdateObservable.getInstance().addObserver(this);
        MobclickAgent.onEventValue(this, getString(R.string.point_product_detail), UmengUtils.getUmengMap(), 1);
        setUpActionbar();
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();

        // getExtras() must be non-null here. A missing ID makes pid 0, which is the default of
        // Bundle.getInt.
        this.from = getIntent().getExtras().getString(FROM);
        if (from == null) {
            this.from = "";
        }

        this.pid = getIntent().getExtras().getInt(ID);

        // Stays disabled until getCmicid succeeds, so the comment screen is not opened while cmcid
        // is still 0.
        comment_button_product.setEnabled(false);
        getCmicid();

        // A 1000 ms timer with empty 100 ms ticks; only onFinish matters. Because processCollect
        // cancels and restarts it, taps at 0 ms and 600 ms produce one request at about 1600 ms,
        // and that request reflects the state after the second tap.
        clickTimer = new CountDownTimer(1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                collectProduct();
            }
        };


        productShareCallback = new UMSocialShare.ShareCallback() {
            @Override
            public void onStart(String platform) {
            }

            @Override
            public void onComplete(String platform, int stCode) {

                // Logs every completed share, whatever its status.
                trackShare(platform);

                // Only status 200 with a logged-in user is reported to the server, as a "product"
                // share of pid with the "pengyou" tag.
                if (stCode == 200) {
                    if (LoginUtil.ifLogin(ProductWebDetailActivity.this)) {
                        ShareUtils.shareToServer(currentUserToken, "product", pid, "pengyou", ProductWebDetailActivity.this);
                    }
                }
            }
        };
    }

    /**
     * Looks up the product list for pid and keeps the cmcid of its first element, cast to
     * UserCollections. A non-zero error code or a failed request leaves cmcid at 0 and the comment
     * button disabled.
     */
    private void getCmicid() {
        GetProductList getProductList = RetrofitInstance.getRestAdapter().create(GetProductList.class);
        getProductList.getProductList(pid, currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {

                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    ProductPageData productPageData = gson.fromJson(networkResponse.getData(), ProductPageData.class);

                    cmcid = ((UserCollections) (productPageData.getList().get(0))).getCmcid();
                    comment_button_product.setEnabled(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }


    @Override
    public void initViews() {
        // rl_use triggers useProduct, which calls processCollect and needs productDetail. It stays
        // disabled until getProductDetail succeeds and enables it.
        rl_use.setEnabled(false);
        getProductDetail();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with the bundled error page from the app
                // assets.
                webView.loadUrl("file:///android_asset/loaderropage/index.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Network images are blocked before the first load (see below) and unblocked here
                // once a page finishes, so images are fetched only after the rest of the page has
                // loaded.
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the page actually loading, including redirects and in-page navigation,
                // so that setTestResult checks the current origin.
                loadedPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.getSettings().setBlockNetworkImage(true);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(urlBulder());

        // Exposes this activity to page script as "Android". Only methods marked
        // @JavascriptInterface, here setTestResult, can be called from JavaScript on current
        // Android versions.
        webView.addJavascriptInterface(this, "Android");
    }

    /**
     * Builds the page URL from the endpoint string: for pid 42, not from tryout, and logged in, it
     * gives endpoint + "cpxqt/?id=42&source=app&token=<token>&skin=<code>". A null token is
     * appended as the text "null". Setting loadedPageUrl here lets setTestResult pass its origin
     * check before onPageStarted fires.
     */
    private String urlBulder() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getString(R.string.webPageEndPoint) + "cpxqt/?id=");
        urlBuilder.append(pid);
        if ("tryout".equalsIgnoreCase(from)) {
            urlBuilder.append("&source=tryout");
        } else {
            urlBuilder.append("&source=app");
        }
        urlBuilder.append("&token=");
        urlBuilder.append(currentUserToken);

        if (LoginUtil.ifLogin(this)) {
            urlBuilder.append("&skin=");
            urlBuilder.append(userInfoUtils.getSkinCode());
        }

        String url = urlBuilder.toString();
        loadedPageUrl = url;
        // the user token is masked in the log
        DebugLog.d("product_web_url:" + (currentUserToken == null || currentUserToken.isEmpty()
                ? url : url.replace(currentUserToken, "***")));
        return url;
    }

    private void setUpActionbar() {


        // The right button opens the share dialog and the left button works as back.
        IlikeMaterialActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, getString(R.string.actionbar_right_share), true);
        ilikeActionbar.setTitle(getResources().getString(R.string.actionbar_product_detail));
        ilikeActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareReady) {
                    umengSocialShareDialog.show();
                }

            }
        });
        ilikeActionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown: result 1 is set only when something changed on this
                // screen.
                if (changes != 0) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                }
                finish();
            }
        });
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    /**
     * Accepts a URL only when its scheme and host match the endpoint's, ignoring case, and its
     * port matches. Path and query are ignored, so any page on that origin passes, while the same
     * host under another scheme or port fails. A missing port reads as -1 on both sides. A null
     * URL returns false.
     */
    private boolean isEndpointPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri endpoint = Uri.parse(getString(R.string.webPageEndPoint));
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(endpoint.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(endpoint.getHost())
                && page.getPort() == endpoint.getPort();
    }

    // Called from the page with "field0/.../field9/action"
    @JavascriptInterface
    public void setTestResult(final String result) {
        // Bridge calls are ignored unless the current page is on the endpoint origin.
        if (!isEndpointPage(loadedPageUrl)) {
            return;
        }
        DebugLog.i("result : " + result);
        // For "1/2/x/4/Dry/1/true/7/9/t/productTryout", the action is "productTryout" and code is
        // everything before the last slash. The input must contain a slash and at least ten fields
        // before the action, or the substring and index calls throw.
        String action = result.substring(result.lastIndexOf("/") + 1,
                result.length());

        String code = result.substring(0, result.lastIndexOf("/"));

        String[] strings = code.split("/");

        // Fields by position: 0 tryout product id, 1 tryout id, 3 function id, 4 function title, 5
        // applied flag, 6 current-tryout flag, 7 user id, 8 buyout id, 9 data type.
        String pid_tryout = strings[0];
        String tid = strings[1];
        String thirdValue = strings[2];
        String fid = strings[3];
        String function_title = strings[4];
        String isTryout = strings[5];
        String currentTryout = strings[6];
        String uid = strings[7];
        String buyout_id = strings[8];
        DebugLog.d(buyout_id + "..........");

        String data_type = strings[9];
        DebugLog.d(data_type + "..........");

        Intent intent = new Intent();

        // The first five branches compare the action case-sensitively; all later branches ignore
        // case.
        if (action.equals(ProductAnalyse)) {
            intent.setClass(this, WebViewActivity_.class);
            Bundle bundle = new Bundle();

                // The analysis page uses this activity's pid, not the id field sent by the page.
                bundle.putString(
                        AbsWebViewActivity.URL,
                        getString(R.string.webPageEndPoint) + "cpmfjdpf/index.html?id="
                                + pid + "&source=app");

            bundle.putString(AbsWebViewActivity.TITLE, getResources().getString(R.string.ilike_decode));
            bundle.putString(AbsWebViewActivity.POINT, getString(R.string.point_meifujia_comment));
            intent.putExtras(bundle);

        } else if (action.equals(ApplicableCrowd)) {
            intent.setClass(this, WebViewActivity_.class);
            Bundle bundle = new Bundle();

                bundle.putString(
                        AbsWebViewActivity.URL,
                        getString(R.string.webPageEndPoint) + "cpbsyrqf/index.html?id="
                                + pid + "&source=app");

            bundle.putString(AbsWebViewActivity.TITLE, getResources().getString(R.string.people_not_suit));
            bundle.putString(AbsWebViewActivity.POINT, getString(R.string.point_unused_people));
            intent.putExtras(bundle);

        } else if (action.equals(ProductSafetyLevel)) {


            // The safety-level action opens the composition list screen with the composition page
            // URL for pid.
            intent.setClass(this, CompositionListActivty_.class);
            Bundle bundle = new Bundle();

            bundle.putString(AbsWebViewActivity.URL, getString(R.string.webPageEndPoint) + "cpcflbq/index.html?id=" + pid + "&source=app");


            bundle.putString(AbsWebViewActivity.TITLE, getString(R.string.product_detail));
            bundle.putString(AbsWebViewActivity.POINT, getString(R.string.point_safe_component));
            intent.putExtras(bundle);

        } else if (action.equals(ProductFunction)) {


            intent.setClass(this, ProductFunctionActivity_.class);
            Bundle bundle = new Bundle();

            // The function page URL includes the function id from field 3, and the screen title is
            // field 4.
            bundle.putString(AbsWebViewActivity.URL, getString(R.string.webPageEndPoint) + "cpgxcff/?id=" + pid + "&fid=" + fid + "&source=app");

            bundle.putString(AbsWebViewActivity.TITLE, function_title);
            intent.putExtras(bundle);

        } else if (action.equals(ProductTryout)) {

            // When this screen was opened from tryout, the action closes it instead of opening
            // another tryout detail.
            if ("tryout".equalsIgnoreCase(from)) {
                finish();
                return;
            }
            TryoutProduct tryoutProduct = new TryoutProduct();
            // Both ids are parsed as ints, so non-numeric fields throw NumberFormatException.
            tryoutProduct.setId(Integer.parseInt(tid));
            tryoutProduct.setPid(Integer.parseInt(pid_tryout));
            // Only the exact text "1", ignoring case, counts as applied. For currentTryout, only
            // "true" in any case counts.
            if ("1".equalsIgnoreCase(isTryout)) {
                tryoutProduct.setTryoutApplied(true);
            } else {
                tryoutProduct.setTryoutApplied(false);
            }

            // Needs productDetail, which is only set once getProductDetail has succeeded; until
            // then the action opens nothing.
            if (productDetail == null) {
                return;
            }
            tryoutProduct.setBrandName(productDetail.getProduct().getBrand());
            tryoutProduct.setProductName(productDetail.getProduct().getName());
            tryoutProduct.setProductImg(productDetail.getProduct().getPic());

            if ("true".equalsIgnoreCase(currentTryout)) {
                tryoutProduct.setCurrentTryout(true);
            } else {
                tryoutProduct.setCurrentTryout(false);
            }

            tryoutProduct.setDate("");

            intent.setClass(this, ProductTryoutListDetailActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("tryout_product", tryoutProduct);
            intent.putExtra("from", "productDetail");
            intent.putExtras(bundle);


        } else if (action.equalsIgnoreCase(UserDetails)) {
            intent.setClass(this, UserDetailActivity_.class);
            // Opens the profile of the user id in field 7, parsed as an int.
            intent.putExtra(ID, Integer.parseInt(uid));
        } else if (action.equalsIgnoreCase(RequestProductDescription)) {
            // Handled without navigation, so no intent is started and no scroll offset is saved.
            requestRead();
            return;
        } else if (action.equalsIgnoreCase(ProductLableRedirect)) {
            intent.setClass(this, WebViewActivity_.class);
            intent.putExtra(AbsWebViewActivity.URL, getString(R.string.webPageEndPoint) + "cpbql/index.html");
            MobclickAgent.onEventValue(this, getString(R.string.point_product_detail_tag), UmengUtils.getUmengMap(), 1);
        } else if (action.equalsIgnoreCase("buyProduct")) {
            // Needs login. The order screen gets the buyout id from field 8 as an int and the data
            // type from field 9 as text.
            if (!LoginUtil.ifLogin(getApplicationContext())) {
                showLoginDialog();
                return;
            } else {
                MobclickAgent.onEventValue(this, getString(R.string.point_product_buy), UmengUtils.getUmengMap(), 1);
                intent.setClass(this, OrderComfirmActivity_.class);
                intent.putExtra(ID, Integer.parseInt(buyout_id));
                intent.putExtra("dataType", data_type);
            }
        } else if (action.equalsIgnoreCase("productComment")) {
            // Needs login and the loaded detail, and sends cmcid as the ID.
            if (LoginUtil.ifLogin(this)) {
                // The title comes from productDetail, as for the tryout action.
                if (productDetail == null) {
                    return;
                }
                MobclickAgent.onEventValue(this, getString(R.string.point_product_discuss), UmengUtils.getUmengMap(), 1);
                intent.setClass(this, DiscussProduct_.class);
                Bundle bundle = new Bundle();
                bundle.putInt(ID, cmcid);
                bundle.putString("TITLE", productDetail.getProduct().getName());
                intent.putExtras(bundle);
            } else {
                showLoginDialog();
                return;
            }
        } else if (action.equalsIgnoreCase("buyProductHelp")) {
            intent.setClass(this, WebViewActivity_.class);
            intent.putExtra(AbsWebViewActivity.URL, "http://www.shopapp.example/msgz/");
        } else if (action.equalsIgnoreCase(ProductComment)) {
            // Opens the score list for this pid.
            intent.putExtra("PID", pid);
            intent.setClass(this, UsedScore_.class);
        } else if (action.equalsIgnoreCase("applySkinMatch")) {
            applySkinMatch();
            return;
        }
        DebugLog.i("intent~~~~~~~~~~");
        startActivity(intent);

        // Saved after launching, so updateData can scroll back to the same place later.
        scrollOffset = webView.getScrollY();

    }

    /**
     * Fetches the user's credit and compares it to 500. For example, 499 shows a toast and 500
     * opens an ApplyDialog for pid with type 0. A non-zero error code or a failed request does
     * nothing.
     */
    private void applySkinMatch() {
        GetCredit getCredit = RetrofitInstance.getRestAdapter().create(GetCredit.class);
        Gson gson = new Gson();
        getCredit.getCredit(currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {

                if (networkResponse.getError_code() == 0) {
                    // The Gson instance is created outside the callback and captured by it.
                    ApplyBean data = gson.fromJson(networkResponse.getData(), ApplyBean.class);
                    if (data.getUserCredit() < 500) {
                        showToast("基金不足");
                    } else {
                        new ApplyDialog(ProductWebDetailActivity.this, 0, pid, currentUserToken).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Fetches the detail with the device id, pid and token. On error code 0 it fills
     * productDetail, title and star, marks the icons and enables rl_use. It then builds the share
     * contents before the dialog, because the dialog reads them. A non-zero code shows the server
     * message, and a failed request is silent. notifyContent calls this again, and each success
     * rebuilds the share dialog.
     */
    public void getProductDetail() {
        GetProductDetail getProductDetail = RetrofitInstance.getRestAdapter()
                .create(GetProductDetail.class);

        getProductDetail.getProductDetail(GetDeviceUniqueId.getId(this), pid,
                currentUserToken, new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse,
                                        Response response) {
                        if (networkResponse.getError_code() == 0) {
                            Gson gson = new Gson();
                            productDetail = gson.fromJson(networkResponse
                                    .getData().getAsJsonObject(), ProductDetail.class);

                            product_title = productDetail.getProduct()
                                    .getTitle();
                            star = productDetail.getProduct().getReview_star();

                            // The success path only switches icons to their selected states.
                            if (star > 0) {
                                iv_use.setBackgroundResource(R.drawable.use_select);
                            }
                            rl_use.setEnabled(true);
                            collection = productDetail.getProduct().isIsCollection();
                            if (collection) {
                                iv_like.setBackgroundResource(R.drawable.like_select);
                            }
                            setUpShareContents();
                            setUpShareDialog();

                        } else {
                            showToast(networkResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                    }
                });

    }

    /**
     * Needs login. The outcome is passed back to the page through its requestDescriptionResult
     * function with true or false. A failed request only shows a toast and does not call the page.
     */
    private void requestRead() {
        if (!LoginUtil.ifLogin(this)) {
            showLoginDialog();
            return;
        }

        RequestRead requestRead = RetrofitInstance.getRestAdapter().create(RequestRead.class);

        requestRead.requestRead(currentUserToken, pid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    webView.loadUrl("javascript:requestDescriptionResult(true)");
                    showToast("申请成功");
                } else {
                    webView.loadUrl("javascript:requestDescriptionResult(false)");
                    showToast(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showToast(getString(R.string.http_failure));
            }
        });

    }


    private void setUpShareContents() {


        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(this);


        // The base title is brand followed by name, the text is a newline plus the effect
        // abstract, and the link is the share page for pid.
        ilikeBaseShareContent.setTitle(productDetail.getProduct().getBrand() + productDetail.getProduct().getName());
        ilikeBaseShareContent.setContent("\n" + productDetail.getProduct().getEffectAbstract());
        ilikeBaseShareContent.setImageUrl(productDetail.getProduct().getPic());

        String linkedUrlBase = getString(R.string.webPageEndPoint) + "cpxqq/?source=share&id=";

        ilikeBaseShareContent.setLinkedUrl(linkedUrlBase + pid);
        ilikeBaseShareContent.setId(pid);
        ilikeBaseShareContent.setType("product");


        // Each platform wrapper starts from the base content. Only the third-party microblog text
        // and the circle title are overridden below.
        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);

        weiboShareContent.setContent("#美肤家产品解读#" + ilikeBaseShareContent.getTitle() + ilikeBaseShareContent.getLinkedUrl() + " (来自@美肤家)");
        circleShareContent.setTitle("「美肤家解读」" + ilikeBaseShareContent.getTitle());
    }


    private void setUpShareDialog() {

        // The dialog gets a single extra entry, the cancel label.
        String[] listContent = {"取消"};
        List<String> titles = Arrays.asList(listContent);

        // The share targets are listed in this order: circle, friend, microblog.
        List<IlikeBaseShareContent> shareContents = new ArrayList<>();
        shareContents.add(circleShareContent);
        shareContents.add(weiXinShareContent);
        shareContents.add(weiboShareContent);

        umengSocialShareDialog = new UmengSocialShareDialog(this, titles, shareContents);

        umengSocialShareDialog.setTitle(getString(R.string.share_dialog_product));
        umengSocialShareDialog.setAnalyseCallback(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String shareTo, int shareId) {
                trackShare(shareTo);
            }
        });

        // Set last, so the share button never opens a dialog that is still being built.
        isShareReady = true;

    }


    /**
     * Logs the same product share event value, whichever platform is passed.
     */
    private void trackShare(String shareMedia) {
        MobclickAgent.onEventValue(this, getString(R.string.point_share_product), UmengUtils.getUmengMap(), 1);
    }


    /**
     * Calls processCollect after a login check. Unlike useProduct, it leaves the icon, the
     * collection field and changes as they are.
     */
    @Click(R.id.tv_collect)
    void collect() {
        if (LoginUtil.ifLogin(this)) {
            processCollect();
        } else {
            this.showLoginDialog();
        }
    }

    @Click(R.id.tv_add_post)
    void comment() {
        // Runs through delayClick with 200. It opens the discussion list for cmcid, sorted by
        // publish time, titled with product_title from the detail, and saves the scroll offset
        // afterwards.
        delayClick(new ClickButton() {
            @Override
            public void clickButton() {
                Intent intent = new Intent();

                intent.setComponent(new ComponentName(ProductWebDetailActivity.this, DiscussProduct_.class));

                Bundle bundle = new Bundle();

                bundle.putInt(ID, cmcid);
                bundle.putString("TITLE", product_title);
                bundle.putString("SORT", "publishTime");

                intent.putExtras(bundle);

                startActivity(intent);


                scrollOffset = webView.getScrollY();
                DebugLog.e("＿＿＿＿＿" + scrollOffset);

            }
        }, 200);
    }

    @Click(R.id.rl_use)
    void useProduct() {

        // Flips the like icon and the collection field, counts one change and logs the event, then
        // sends the toggle through processCollect. Without login it only shows the login dialog.
        delayClick(new ClickButton() {
            @Override
            public void clickButton() {
                if (LoginUtil.ifLogin(ProductWebDetailActivity.this)) {
                    if (!collection) {
                        iv_like.setBackgroundResource(R.drawable.like_select);
                        collection = true;
                        changes++;

                    } else {
                        iv_like.setBackgroundResource(R.drawable.like_unselected);
                        collection = false;
                        changes++;
                    }
                    MobclickAgent.onEventValue(ProductWebDetailActivity.this, getString(R.string.point_product_like), UmengUtils.getUmengMap(), 1);
                    processCollect();

                } else {
                    showLoginDialog();
                }
            }
        }, 200);

    }


    @Click(R.id.rl_like)
    void Product() {
        // Opens the score screen with request code 0, passing pid, the current star and the review
        // text. Each launch counts as a change whether or not a score is saved.
        delayClick(new ClickButton() {
            @Override
            public void clickButton() {
                if (LoginUtil.ifLogin(ProductWebDetailActivity.this)) {
                    // The score screen needs the user's review text from the loaded product detail.
                    if (productDetail == null) {
                        return;
                    }
                    MobclickAgent.onEventValue(ProductWebDetailActivity.this, getString(R.string.point_product_used), UmengUtils.getUmengMap(), 1);
                    Intent intent = new Intent();

                    intent.putExtra("PID", pid);
                    intent.putExtra("STAR", star);
                    intent.putExtra("TEXT", productDetail.getProduct().getReview_text());
                    intent.setClass(ProductWebDetailActivity.this, ProductScore_.class);

                    startActivityForResult(intent, 0);
                    changes++;

                } else {
                    showLoginDialog();
                }
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code is accepted; only result code 1 carries a new star, in the "TAG" extra.
        if (resultCode == 1) {
            this.star = data.getExtras().getInt("TAG");
            iv_use.setBackgroundResource(R.drawable.use_select);
        }
    }


    @Click(R.id.ll_wechat_circle)
    void circleShare() {
        // Shares straight to one platform without the dialog, using content that exists only after
        // the detail has loaded.
        UMSocialShareUtil.share(circleShareContent, productShareCallback);
    }

    @Click(R.id.ll_wechat)
    void friendShare() {
        UMSocialShareUtil.share(weiXinShareContent, productShareCallback);
    }


    /**
     * Offline, it only shows a warning and changes nothing. Otherwise it flips the detail's
     * collected flag, which collectProduct reads later to choose add or del. It then tells
     * observers 0 for removed or 1 for added, and logs the collect event only on add.
     */
    void processCollect() {


        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
        } else {
            if (productDetail.getProduct().isIsCollection()) {
                productDetail.getProduct().setIsCollection(false);
                notifyObservers(0);
            } else {
                productDetail.getProduct().setIsCollection(true);
                notifyObservers(1);
                MobclickAgent.onEventValue(this, getString(R.string.point_product_collect), UmengUtils.getUmengMap(), 1);
            }

            // Cancel then start pushes the request back to one second after the latest toggle.
            clickTimer.cancel();
            clickTimer.start();
        }


    }

    /**
     * Runs off the UI thread under the task id "network". The verb follows the flag at send time:
     * "add" when collected, "del" otherwise.
     */
    @Background(id = "network")
    void collectProduct() {

        try {
            DoCollect addWantedProduct = RetrofitInstance.getRestAdapter().create(DoCollect.class);

            if (productDetail.getProduct().isIsCollection()) {
                addWantedProduct.doCollect(currentUserToken, pid, "add");

            } else {
                addWantedProduct.doCollect(currentUserToken, pid, "del");
            }
        } catch (Exception e) {
            // Any exception from building or sending the request undoes the toggle on the UI
            // thread.
            returnCollectStatus();
            e.printStackTrace();
        }
    }

    /**
     * Turns the collection flag, the like icon and observers back to the state before the failed
     * request.
     */
    @UiThread
    void returnCollectStatus() {
        if (productDetail.getProduct().isIsCollection()) {
            productDetail.getProduct().setIsCollection(false);
            iv_like.setBackgroundResource(R.drawable.like_unselected);
            collection = false;
            notifyObservers(0);
        } else {
            productDetail.getProduct().setIsCollection(true);
            iv_like.setBackgroundResource(R.drawable.like_select);
            collection = true;
            notifyObservers(1);
        }
    }

    @UiThread
    void notifyObservers(int action) {
        Gson gson = new Gson();
        // The observers receive the collection entry parsed from the intent's "data" extra; Gson
        // returns null for it when that extra is absent. Event type 1 is always sent, with the
        // given action.
        UserCollections collections = gson.fromJson(getIntent().getExtras().getString("data"), UserCollections.class);
        CollectionsUpdateObservable.getInstance().notifyObservers(1, action, collections);
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    /**
     * Reloads the detail and rebuilds the page URL, so the current token and login state
     * (including skin) are picked up.
     */
    @Override
    public void notifyContent() {
        getProductDetail();
        if (webView != null) {
            webView.loadUrl(urlBulder());
        }
    }

    @Override
    public void updateData() {
        DebugLog.d("UpdateWebPage");
        // Replaces the client, which drops the error-page and image handlers. onPageStarted is
        // kept so loadedPageUrl keeps following the page for setTestResult's check.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadedPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Scrolls only when the page has fully loaded, at progress 100, through
                // scrollWebView.
                if (webView.getProgress() == 100) {

                    scrollWebView();

                }
            }
        });


        webView.reload();

    }


    /**
     * Runs 300 ms after being scheduled, on the UI thread, and restores the saved vertical offset.
     */
    @UiThread(delay = 300)
    void scrollWebView() {
        webView.scrollTo(0, scrollOffset);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the shared singleton so it stops calling back into this activity after
        // destruction.
        CommentUpdateUpdateObservable.getInstance().deleteObserver(this);
        DebugLog.e("bigbug destroy" + pid);

        super.onDestroy();
    }


    /**
     * Shows the given HTML in a plain dialog with a Close button.
     */
    @UiThread
    void showDebugDialog(String html) {
        new AlertDialog.Builder(this)
                .setTitle("WebSource")
                .setMessage(html)
                .setNegativeButton("Close", null)
                .create()
                .show();
    }

    /**
     * Its showSource method logs page HTML under the tag "Html".
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            Log.e("Html", html);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Handles only the first back press (repeat count 0) when changes is nonzero: it sets
        // result 1, finishes and consumes the key. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && changes != 0) {
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

        @Override
        public void onResume() {
           super.onResume();
           // Page tracking starts here and ends in onPause, under the same page name.
           MobclickAgent.onPageStart("ProductWebDetailActivity");
           MobclickAgent.onResume(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            MobclickAgent.onPageEnd("ProductWebDetailActivity");
            MobclickAgent.onPause(this);
        }
}
