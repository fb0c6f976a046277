/*
 * Shows one tryout product's detail page in a WebView and drives a single action button whose
 * label and click target follow the tryout's state. init either takes a TryoutProduct from the
 * intent or, when opened from a message, first fetches it by tid. Both paths then run initData,
 * initViews and setUpActionBar in that order, because the share texts, the page URL and the button
 * all read the fields that initData copies. A successful share is reported to the server, which
 * marks the tryout applied, rebuilds the button and starts the contact-info check that opens
 * either the profile form or the result screen.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import carbon.widget.Button;

import com.google.gson.Gson;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.TryoutProduct;
import com.cyrerex.MeiFu.frame.entity.partUser.UserAddressInfo;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.CheckTryoutApplication;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetTryoutProduct;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.ProductTryoutShared;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UserContactInfo;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.WebViewBlockWindow;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_product_type_detail_webview)
public class ProductTryoutListDetailActivity extends IlikeActivity {
    @ViewById(R.id.tv_try_out)
    Button tv_try_out;
    @ViewById(R.id.webContent)
    WebView webView;
    /**
     * The unsuffixed share contents are worded by whether the tryout is current and back the
     * button's share dialog; the ones ending in 2 always use the fixed "today" wording and back
     * the action bar's share button.
     */
    private IlikeBaseShareContent weiXinShareContent, weiXinShareContent2;
    private IlikeBaseShareContent wChatCircleShareContent, circleShareContent2;
    /**
     * Set to the current time in initViews and handed to WebViewBlockWindow.
     */
    private long dialogId;
    private String imageUrl;
    private String prodcutName;
    private String brandName;
    private String date;
    /**
     * The "from" extra: "message" makes init fetch the product by id, "my_tryout" picks the label
     * for a tryout that is not current, and "productDetail" makes setTestResult close this screen
     * instead of opening another.
     */
    private String from;
    private boolean currentTryout;
    private boolean isChosen;
    /**
     * Server answer from checkTryoutApplication; it is always ORed with
     * tryoutProduct.isTryoutApplied(), and stays false until a check returns error code 0.
     */
    private boolean checkTryoutApplied;
    private String targetUrl;
    /**
     * tid identifies the tryout and goes into the page and share links; pid identifies the product
     * and is sent when the share is reported and when opening the product page.
     */
    private int tid;
    private int pid;
    private UserAddressInfo userAddressInfo;
    private TryoutProduct tryoutProduct;
    private int i = 0;
    private IlikeBaseShareContent weiboShareContent, weiboShareContent2;
    private WebViewBlockWindow webViewBlockWindow;

    @AfterViews
    void init() {
        // The intent must carry a "from" extra, because toString is called on it directly.
        from = getIntent().getExtras().get("from").toString();
        if ("message".equalsIgnoreCase(from)) {
            // In the message path the id arrives as a string under the ID key; a non-numeric value
            // throws NumberFormatException.
            this.tid = Integer.parseInt(getIntent().getExtras().getString(ID));
            getProductTryoutDetails();
        } else {
            // All other callers pass the whole TryoutProduct, so the screen can be built without a
            // network call.
            this.tryoutProduct = (TryoutProduct) getIntent().getExtras().get("tryout_product");
            initData();
            initViews();
            setUpActionBar();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Later code reads these copies; after this point tryoutProduct is consulted only for its
        // applied flag.
        this.tid = tryoutProduct.getId();
        this.pid = tryoutProduct.getPid();
        this.prodcutName = tryoutProduct.getProductName();
        this.brandName = tryoutProduct.getBrandName();
        this.imageUrl = tryoutProduct.getProductImg();
        this.date = tryoutProduct.getDate();
        this.currentTryout = tryoutProduct.isCurrentTryout();
        this.isChosen = tryoutProduct.isChosen();
        // targetUrl has to be built before setUpShareContents, because every Weibo text and every
        // linked URL embeds it.
        targetUrl = "http://www.tryout.example/cpsyxqf/?source=share&tid=" + tid;
        setUpShareContents();
    }

    private void setUpShareContents() {
        // All six platform contents are built from this one base and then given their own title or
        // text.
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(this);
        ilikeBaseShareContent.setTitle("美肤家免费试用");
        ilikeBaseShareContent.setContent(brandName + prodcutName);
        ilikeBaseShareContent.setImageUrl(imageUrl);
        ilikeBaseShareContent.setLinkedUrl(targetUrl);
        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        wChatCircleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);
        weiboShareContent2 = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent2 = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent2 = new WeiXinCircleShareContent(ilikeBaseShareContent);

        // Of the second set, the circle content gets only a new title, the WeiXin content gets a
        // title and text, and the Weibo content gets text that ends with the link and a mention.
        circleShareContent2.setTitle("「今日免费试用」" + brandName + prodcutName);
        weiXinShareContent2.setTitle("美肤家免费试用");
        weiXinShareContent2.setContent("「今日免费试用」" + brandName + prodcutName + ",赶快来申请试用吧！");
        weiboShareContent2.setContent("#美肤家免费试用#「今日免费试用」" + brandName + prodcutName + ",赶快来申请试用吧！" + targetUrl + " (来自@美肤家)");
        String weixinCurrentContent = "我在美肤家申请了" + brandName + prodcutName + "的免费试用，你也赶快来试试吧！";
        String weixinPreContent = "「" + date + "免费试用预告」" + brandName + prodcutName;
        if (currentTryout) {
            wChatCircleShareContent.setTitle(weixinCurrentContent);
            weiXinShareContent.setContent(weixinCurrentContent);
            weiboShareContent.setContent("#美肤家免费试用#我在美肤家申请了" + brandName + prodcutName + "的免费试用，你也赶快来试试吧！" + targetUrl + " (来自@美肤家)");
        } else {
            wChatCircleShareContent.setTitle(weixinPreContent);
            weiXinShareContent.setContent(weixinPreContent);
            weiboShareContent.setContent("#美肤家免费试用#「" + date + "免费试用预告」" + brandName + prodcutName + ",记得到时来申请哦~" + targetUrl + " (来自@美肤家)");
        }
    }

    @Override
    public void initViews() {
        dialogId = System.currentTimeMillis();
        webViewBlockWindow = new WebViewBlockWindow(this, dialogId);
        // The button stays disabled until onPageFinished, so it cannot be pressed while the page
        // is still loading.
        tv_try_out.setEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On any load error the bundled asset error page replaces the remote page.
                webView.loadUrl("file:///android_asset/loaderropage/index.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Network images are blocked during the load (set below) and released here,
                // together with enabling the button.
                webView.getSettings().setBlockNetworkImage(false);
                tv_try_out.setEnabled(true);
            }
        });
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        // Exposes this activity to page scripts as "Android"; on API 17 and above only
        // @JavascriptInterface methods such as setTestResult can be called.
        webView.addJavascriptInterface(this, "Android");
        webView.loadUrl("http://www.tryout.example/cpsyxqf/?tid=" + tid + "&source=app");
        // The label and listener are set now even though the button stays disabled until the page
        // finishes loading.
        setUpTryoutButton();
    }

    /**
     * Chosen shows the requested label and opens the request flow; current and applied shows the
     * shared label and opens the request flow; current but not applied shows the share label and
     * opens the share dialog; not current shows the shared label with the request flow when from
     * is "my_tryout", and otherwise the not-started label with the share dialog. It runs again
     * after each server check and after each reported share, so the label follows the latest
     * state.
     */
    private void setUpTryoutButton() {
        if (isChosen) {
            tv_try_out.setText(getString(R.string.product_mytryout_chosen_requested));
            tv_try_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intentToRequestActivity();
                }
            });
        } else if (currentTryout) {
            // Either the flag from the passed-in product or the one from the server check counts
            // as applied.
            if (tryoutProduct.isTryoutApplied() || checkTryoutApplied) {
                tv_try_out.setText(getString(R.string.product_try_out_shared));
                tv_try_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intentToRequestActivity();
                    }
                });
            } else {
                tv_try_out.setText(getString(R.string.product_try_out_share));
                tv_try_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showShareDialog();
                    }
                });
            }
        } else {
            // opened from my tryouts
            if ("my_tryout".equalsIgnoreCase(from)) {
                tv_try_out.setText(getString(R.string.product_try_out_shared));
                tv_try_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intentToRequestActivity();
                    }
                });
            } else {
                tv_try_out.setText(getString(R.string.product_tryout_share_unstart));
                tv_try_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showShareDialog();
                    }
                });
            }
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
        // Each content refresh asks the server again whether this tryout was applied for, which
        // then rebuilds the button.
        checkTryoutApplication();
    }

    /**
     * Shows the blocking dialog, corrects the label, then fetches the user's contact info. With no
     * saved address it opens the profile form; otherwise it opens the result screen with the
     * UserAddressInfo under "data".
     */
    private void intentToRequestActivity() {
        showBlockingDialog();
        // Not applied gives the share label and applied-but-not-chosen gives the shared label; a
        // chosen tryout keeps its requested label.
        if (!(tryoutProduct.isTryoutApplied() || checkTryoutApplied)) {
            tv_try_out.setText(getString(R.string.product_try_out_share));
        } else if (!isChosen) {
            tv_try_out.setText(getString(R.string.product_try_out_shared));
        }
        UserContactInfo userContactInfo = RetrofitInstance.getRestAdapter().create(UserContactInfo.class);
        userContactInfo.getUserContactInfo(currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    userAddressInfo = gson.fromJson(networkResponse.getData(), UserAddressInfo.class);
                    // A null or empty address means contact details were never saved, so the user
                    // must fill in the form first.
                    if (userAddressInfo.getUserAddress() == null || "".equalsIgnoreCase(userAddressInfo.getUserAddress())) {
                        Intent intent = new Intent();
                        intent.setClass(ProductTryoutListDetailActivity.this, RequestProfileCollectActivity_.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", userAddressInfo);
                        intent.putExtras(bundle);
                        intent.setClass(ProductTryoutListDetailActivity.this, RequestResultActivity_.class);
                        startActivity(intent);
                    }
                }
                // Dismissed whatever the error code, so a non-zero code leaves the user on this
                // screen with no navigation.
                dismissBlockingDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                dismissBlockingDialog();
            }
        });
    }

    // called from the page's script
    @JavascriptInterface
    public void setTestResult(String result) {
        // The result argument is not read. Coming from a product detail screen it just closes this
        // one to return there; otherwise it opens the product page with pid as "id", tid, and
        // "tryout" as from.
        if ("productDetail".equalsIgnoreCase(from)) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("id", pid);
            intent.putExtra("tid", tid);
            intent.putExtra("from", "tryout");
            intent.setClass(this, ProductWebDetailActivity_.class);
            startActivity(intent);
        }
    }

    private void setUpActionBar() {
        IlikeMaterialActionbar ilikeActionbar;
        // Only a current tryout gets the share button in the action bar, and it always uses the
        // second, fixed-wording set.
        if (currentTryout) {
            ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, R.drawable.bg_share_button, true);
            ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCommonShareDialog();
                }
            });
        } else {
            ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        }

        ilikeActionbar.setTitle(getString(R.string.product_tryout_detail_title));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    private void showCommonShareDialog() {
        // The dialog gets a single title entry; the share targets come from the content list that
        // follows.
        String[] listContent = {"取消"};
        List<String> titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<>();
        shareContents.add(circleShareContent2);
        shareContents.add(weiXinShareContent2);
        shareContents.add(weiboShareContent2);
        UmengSocialShareDialog shareDialog = new UmengSocialShareDialog(this, titles, shareContents);
        shareDialog.show();
    }

    private void showShareDialog() {
        // Sharing needs a login; without one only the login dialog appears.
        if (!LoginUtil.ifLogin(this)) {
            showLoginDialog();
        } else {
            UmengSocialShareDialog shareDialog;
            // For a current tryout the dialog offers only the circle and Weibo contents and
            // reports a result code of 200 to notifyServer. The preview branch has no callback, so
            // sharing a tryout that is not current never reaches the server.
            if (currentTryout) {
                String[] listContent = {"取消"};
                List<String> titles = Arrays.asList(listContent);
                List<IlikeBaseShareContent> shareContents = new ArrayList<>();
                shareContents.add(wChatCircleShareContent);
                shareContents.add(weiboShareContent);
                shareDialog = new UmengSocialShareDialog(this, titles, shareContents);
                shareDialog.setTitle(getString(R.string.share_tryout_today_info));
                shareDialog.setAnalyseCallback(new UmengSocialShareDialog.AnalyseCallback() {
                    @Override
                    public void analyseCallback(String umengShareMedia, int code) {
                        if (code == 200) {
                            notifyServer();
                        }
                    }
                });
            } else {
                String[] listContent = {"取消"};
                List<String> titles = Arrays.asList(listContent);
                List<IlikeBaseShareContent> shareContents = new ArrayList<>();
                shareContents.add(wChatCircleShareContent);
                shareContents.add(weiXinShareContent);
                shareContents.add(weiboShareContent);


                shareDialog = new UmengSocialShareDialog(this, titles, shareContents);
            }
            shareDialog.show();
        }

    }

    /**
     * Reports the share for tid and pid with the user token. Error code 0 tells the page through
     * tryoutApplySuccess, marks the product applied, rebuilds the button and starts the request
     * flow. 44010 shows an alert dialog with the server message, any other code shows a toast, and
     * a transport failure shows a fixed toast.
     */
    private void notifyServer() {
        ProductTryoutShared productTryoutShared = RetrofitInstance.getRestAdapter()
                .create(ProductTryoutShared.class);
        productTryoutShared.productTryoutShared(currentUserToken, tid, pid,
                new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        if (networkResponse.getError_code() == 0) {
                            webView.loadUrl("javascript:tryoutApplySuccess()");
                            // Must come before setUpTryoutButton and intentToRequestActivity so
                            // both see the tryout as applied; the button then switches to the
                            // shared label.
                            tryoutProduct.setTryoutApplied(true);
                            setUpTryoutButton();
                            intentToRequestActivity();
                            showToast(networkResponse.getMessage());
                        } else if (networkResponse.getError_code() == 44010) {
                            new AlertDialog.Builder(ProductTryoutListDetailActivity.this)
                                    .setTitle("申请失败")
                                    .setMessage(networkResponse.getMessage())
                                    .setNegativeButton("完成", null)
                                    .show();
                        } else {
                            showToast(networkResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        showToast("申请失败");
                    }
                });
    }

    /**
     * Reads the boolean tryoutApplied field from the response data when the error code is 0. The
     * button is rebuilt even for other codes, using the flag's previous value.
     */
    private void checkTryoutApplication() {
        showBlockingDialog();
        CheckTryoutApplication checkTryoutApplication = RetrofitInstance.getRestAdapter()
                .create(CheckTryoutApplication.class);
        checkTryoutApplication.checkTryoutApplication(currentUserToken, tid,
                new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        if (networkResponse.getError_code() == 0) {
                            Gson gson = new Gson();
                            checkTryoutApplied = gson.fromJson(networkResponse.getData().getAsJsonObject()
                                    .get("tryoutApplied"), Boolean.class);
                        }
                        setUpTryoutButton();
                        dismissBlockingDialog();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dismissBlockingDialog();
                    }
                });
    }

    /**
     * Used only on the message path; initData, initViews and setUpActionBar run only after the
     * response has error code 0.
     */
    private void getProductTryoutDetails() {
        GetTryoutProduct getTryoutProduct = RetrofitInstance.getRestAdapter()
                .create(GetTryoutProduct.class);
        getTryoutProduct.getProductTryoutDetails(currentUserToken, this.tid,
                new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        if (networkResponse.getError_code() == 0) {
                            Gson gson = new Gson();
                            tryoutProduct = gson.fromJson(networkResponse.getData(),
                                    TryoutProduct.class);
                            initData();
                            initViews();
                            setUpActionBar();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
