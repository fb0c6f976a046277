/*
 * Shows an auto-scrolling intro pager, signs the user in through WeChat or Weibo OAuth, then
 * routes them on. Each login button runs the social SDK's OAuth flow, and its callbacks pass
 * tokens to a background method. That method calls the Login service, parses a LoginStateInfo from
 * the response data and stores it with LoginUtil. An empty skin value in the user data sends the
 * user to UserInfoCollectionActivity; any other value sends them to the main page. blockingDialog
 * is shown when authorization starts and dismissed on the failure branches, so initViews, which
 * creates it, must run before a button is pressed.
 */
package com.cyrerex.MeiFu.frame.activitys.navigationPages;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;

import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity_;
import com.cyrerex.MeiFu.frame.adapters.SplashAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.LoginStateInfo;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.Login;
import com.cyrerex.MeiFu.frame.widget.dialogs.LoadingBlockDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 启动动画页面
 */
@EActivity(R.layout.splash_activity)
@NoTitle
public class SplashActivity extends IlikeActivity {

    @ViewById(R.id.view_pager)
    AutoScrollViewPager viewPager;
    @ViewById(R.id.indicator)
    CirclePageIndicator circlePageIndicator;

    /**
     * Shared by both login flows and created in initViews, so every callback that shows or
     * dismisses it depends on initViews having run.
     */
    private Dialog blockingDialog;

    /**
     * AndroidAnnotations calls this after the views are bound. initData runs first so the WeChat
     * handler is registered before the login buttons can be used.
     */
    @AfterViews
    public void init(){
        initData();
        initViews();
    }
    @Override
    public void initData() {
        super.initData();
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, getString(R.string.wechat_app_id),
                getString(R.string.wechat_app_secret));
        wxHandler.addToSocialSDK();

    }
    @Override
    public void initViews() {
        FragmentPagerAdapter pagerAdapter = new SplashAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The interval is in milliseconds, so the intro advances every 5 seconds.
        viewPager.setInterval(5000);
        viewPager.startAutoScroll();
        circlePageIndicator.setViewPager(viewPager);
        // Built once and reused by every login attempt; its message asks the user to wait.
        blockingDialog = new LoadingBlockDialog(this, R.style.Loading_Block_Dialog, "请稍等");
    }


    @Click(R.id.wechat_login)
    void wechatLogin() {
        // WeChat flow: onStart shows the dialog, and onError and onCancel dismiss it with a toast.
        // onComplete hands access_token and openid to the background wechatLogin with the device
        // string "weixin".
        umSocialService.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                blockingDialog.show();
                showToast("授权开始");
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                blockingDialog.dismiss();
                showToast("授权错误" + e.getMessage() + e.getErrorCode());
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                // The dialog stays up here. The background login dismisses it on failure, and
                // LoginSuccsess dismisses it on success.
                wechatLogin(bundle.get("access_token").toString(), bundle.get("openid").toString(), "weixin");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                showToast("授权取消");
                blockingDialog.dismiss();
            }
        });
    }

    @Click(R.id.weibo_login)
    void weiboLogin() {
        // Weibo flow: once OAuth completes with a non-empty uid, a second call fetches platform
        // info. Only a 200 status with a non-null map leads to the server login.
        umSocialService.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                blockingDialog.dismiss();
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                // the bundle carries the OAuth token, so only its presence is logged
                Log.e("Msg", "failed" + (bundle == null ? "null" : ""));
                // A missing bundle and an empty uid both take the else branch, which dismisses the
                // dialog and shows the authorize-failed message.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("uid"))) {
                    umSocialService.getPlatformInfo(SplashActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int statusCode, Map<String, Object> bundle) {
                            Log.e("Msg", "status code" + statusCode);
                            if (statusCode == 200 && bundle != null) {
                                // The value passed to the server login is the map's access_token
                                // entry, with "sina" as the device string.
                                String uid = bundle.get("access_token").toString();;//用户登录
                                weiboLogin(uid, "sina");
                            } else {
                                showToast(getString(R.string.authorize_failed));
                                blockingDialog.dismiss();
                            }
                        }
                    });
                } else {
                    blockingDialog.dismiss();
                    showToast(getString(R.string.authorize_failed));
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                blockingDialog.dismiss();
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                blockingDialog.show();
            }
        });
    }
    @Background(id = "network")
    public void weiboLogin(String uid,String device) {
        try {
            Gson gson = new Gson();
            Login login = RetrofitInstance.getRestAdapter().create(Login.class);
            NetworkResponse networkResponse = login.login(uid,device);
            // Error code 0 means success. Any other code shows the code followed by the server
            // message, e.g. code 5 with message "x" shows "5x".
            if (networkResponse.getError_code() == 0) {
                System.out.println(networkResponse.getData());
                // A JSON null payload closes the dialog and shows the failure toast.
                if(!networkResponse.getData().isJsonNull()) {
                    LoginStateInfo currentUser = gson.fromJson(networkResponse.getData(), LoginStateInfo.class);
                    LoginUtil.login(this, currentUser);
                    // Routing rule: a stored skin of "" means profile collection is not done. An
                    // exception anywhere in this block, including parsing, lands in the catch
                    // below, which only dismisses the dialog and prints the trace.
                    if (currentUser.getUserData().getSkin().equals("")) {
                        goCollectionInfo();
                    } else {
                        LoginSuccsess();
                    }
                } else {
                    blockingDialog.dismiss();
                    showToast(getString(R.string.authorize_failed));
                }
            } else {
                blockingDialog.dismiss();
                showToast(networkResponse.getError_code() + networkResponse.getMessage());
            }
        } catch (Exception e) {
            blockingDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Background(id = "network")
    public void wechatLogin(String accessToken, String openId, String device) {
        // Unlike the Weibo path, this uses the callback form of login, so the result arrives
        // through success or failure rather than as a return value.
        Login login = RetrofitInstance.getRestAdapter().create(Login.class);
        login.login(accessToken, openId, device, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                Gson gson = new Gson();
                if (networkResponse.getError_code() == 0) {
                    // Besides JSON null, a payload whose string form is "" also counts as failed
                    // authorization.
                    if (!networkResponse.getData().isJsonNull() && !networkResponse.getData().toString().equals("")) {
                        LoginStateInfo currentUser = gson.fromJson(networkResponse.getData(), LoginStateInfo.class);
                        LoginUtil.login(SplashActivity.this, currentUser);
                        if (currentUser.getUserData().getSkin().equals("")) {
                            goCollectionInfo();
                        } else {
                            LoginSuccsess();
                        }
                    } else {
                        blockingDialog.dismiss();
                        showToast(getString(R.string.authorize_failed));
                    }
                } else {
                    blockingDialog.dismiss();
                    showToast(networkResponse.getError_code() + networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport or conversion failure only closes the dialog; no message is shown.
                blockingDialog.dismiss();
            }
        });
    }
    /**
     * 跳转至基本信息收集页面
     */
    @UiThread
    void goCollectionInfo() {
        // Finishing here means Back from the collection page does not return to the splash screen.
        Intent intent = new Intent();
        intent.setClass(this, UserInfoCollectionActivity_.class);
        startActivity(intent);
        finish();
    }

    @UiThread
    void LoginSuccsess() {
        // Stores the collection-finished flag in appConfig before opening the main page.
        // UserInfoCollectionActivity.showResultPage sets the same key.
        appConfig.saveBooleanToPrefs("isFinishInfoCollection", true);
        blockingDialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(this, MainPageActivity_.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void notifyContent() {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }
}
