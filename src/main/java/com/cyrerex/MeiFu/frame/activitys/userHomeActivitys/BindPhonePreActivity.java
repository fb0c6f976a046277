/*
 * Shows the user's phone number and whether the "weixin" and "weibo" accounts are bound, and lets
 * the user bind or unbind each one. AndroidAnnotations binds the views and then calls init, which
 * runs initData, then initViews, then the action bar setup. initViews turns the stored login type
 * and bind preferences into two boolean flags, and each click handler branches on its flag. When
 * the flag is set, the handler confirms and calls UnAssociatePartner; when it is clear, it runs
 * the third-party auth and sends the returned token to AssociatePartner. A successful server reply
 * updates the label, the flag and the stored preference together, so the screen and later visits
 * agree.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyrilin.umengComponents.socialAuthUtil.UMSocialAuthUtil;
import com.cyrilin.umengComponents.socialAuthUtil.WechatSimpleCallback;
import com.cyrilin.umengComponents.socialAuthUtil.WeiboSimpleCallback;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.AssociatePartner;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UnAssociatePartner;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_bind_phone_pre_actiivty)
public class BindPhonePreActivity extends IlikeActivity {
    /**
     * Injected by AndroidAnnotations; it only supplies the stored mobile number here.
     */
    @Bean
    UserInfoUtils userInfoUtils;
    @ViewById(R.id.bindphone_phone)
    TextView bindphone_phone;
    @ViewById(R.id.bindphone_alter)
    TextView bindphone_alter;
    @ViewById(R.id.bind_weixin_alter)
    TextView bind_weixin_alter;
    @ViewById(R.id.bind_weibo_alter)
    TextView bind_weibo_alter;
    /**
     * Read in initData and shown in initViews, so initData must run first.
     */
    String phoneNumber;
    /**
     * The login type stored in preferences, read once in initViews; an empty value means neither
     * account is treated as bound.
     */
    String logintype;
    private UMSocialAuthUtil umSocialAuthUtil;
    /**
     * True while the "weixin" account is treated as bound; weixin() picks unbind or bind from it.
     */
    private boolean weixinType;
    /**
     * Same as weixinType but for the "weibo" account, read by weibo().
     */
    private boolean weiwoType;

    @AfterViews
    void init() {
        // Order matters: initViews shows phoneNumber, which initData sets.
        initData();
        initViews();
        setUpActionBar();
    }

    @Override
    public void initData() {
        super.initData();
        phoneNumber = userInfoUtils.getMobile();
        // Created here, before any click handler can use it for authorization.
        umSocialAuthUtil = new UMSocialAuthUtil(this);
    }

    private void setUpActionBar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getString(R.string.title_activity_bind_phone_pre));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    @Override
    public void initViews() {
        bindphone_phone.setText(phoneNumber);
        // Labels and flags are computed only here, once per screen instance, and then changed only
        // by the click callbacks.
        logintype = userPrefer.getStringFromPrefs("login_type", "");
        DebugLog.i("logintype            " + logintype);
        if (logintype != null && !logintype.equalsIgnoreCase("")) {
            // An account counts as bound if it was the login type or its bind preference is true.
            // For example, login type "Weixin" matches case-insensitively, so the label switches
            // to 解绑 and weixinType becomes true.
            if (logintype.equalsIgnoreCase("weixin") || userPrefer.getBooleanFromPrefs("bind_weixin", false)) {
                DebugLog.i("weixin");
                bind_weixin_alter.setText("解绑");
                bind_weixin_alter.setTextColor(getResources().getColorStateList(R.color.bg_text_button));
                weixinType = true;
            }
        }
        if (logintype != null && !logintype.equalsIgnoreCase("")) {
            // Checked independently of the block above, so both flags can be true at once, such as
            // login type "weibo" with bind_weixin stored as true.
            if (logintype.equalsIgnoreCase("weibo") || userPrefer.getBooleanFromPrefs("bind_weibo", false)) {
                DebugLog.i("weibo");
                bind_weibo_alter.setText("解绑");
                bind_weibo_alter.setTextColor(getResources().getColorStateList(R.color.bg_text_button));
                weiwoType = true;
            }
        }
        // A null or empty number shows 绑定 (bind); any stored number shows 修改 (modify). Either
        // label opens the same screen.
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            bindphone_alter.setText("修改");
        } else {
            bindphone_alter.setText("绑定");
        }
        bindphone_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BindPhonePreActivity.this, BindPhoneNumberActivity_.class);
                startActivity(intent);
                // Finishing here drops this screen from the back stack, because its labels would
                // not refresh on return.
                finish();
            }
        });
    }

    @Click(R.id.bind_weixin_alter_layout)
    void weixin() {
        // Set means unbind after confirmation; clear means start a new bind through third-party
        // auth.
        if (weixinType) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("你确定要解绑吗？");
            builder.setMessage("解绑后无法使用微信登陆，确定解绑吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final RestAdapter restAdapter = RetrofitInstance.getRestAdapter();
                    UnAssociatePartner unAssociatePartner=restAdapter.create(UnAssociatePartner.class);
                    // The unbind request sends the partner name "weixin" together with the current
                    // user token from the base activity.
                    unAssociatePartner.unAssociatePartner(currentUserToken, "weixin", new Callback<NetworkResponse>() {
                        @Override
                        public void success(NetworkResponse networkResponse, Response response) {
                            // An error_code of 0 counts as success; any other code only shows the
                            // server message and leaves the label, flag and preference unchanged.
                            if (networkResponse.getError_code() == 0) {
                                bind_weixin_alter.setText("绑定");
                                bind_weixin_alter.setTextColor(getResources().getColorStateList(R.color.bg_red_text_button));
                                // On a later visit, initViews still shows the account as bound if
                                // the login type is "weixin", because that check is OR-ed with
                                // this preference.
                                userPrefer.saveBooleanToPrefs("bind_weixin", false);
                                showToast("解绑成功");
                                weixinType = false;
                            } else {
                                showToast(networkResponse.getMessage());
                            }
                        }

                        // A transport failure leaves the label, flag and preference as they were
                        // and shows nothing.
                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } else {
            // The auth callback supplies a token and openId. Cancel and error do nothing, so no
            // request is sent and the flag stays false.
            umSocialAuthUtil.wexinAuth(new WechatSimpleCallback() {
                @Override
                public void onAuthComplete(final String token, final String openId) {
                    // Shown before the request. Both success branches and failure dismiss it, so
                    // the screen is not left blocked.
                    showBlockingDialog();
                    final RestAdapter restAdapter = RetrofitInstance.getRestAdapter();
                    AssociatePartner associatePartner=restAdapter.create(AssociatePartner.class);
                    associatePartner.associatePartner(currentUserToken, token, openId, "weixin", new Callback<NetworkResponse>() {
                        @Override
                        public void success(NetworkResponse networkResponse, Response response) {
                            if (networkResponse.getError_code() == 0) {
                                bind_weixin_alter.setText("解绑");
                                bind_weixin_alter.setTextColor(getResources().getColorStateList(R.color.bg_text_button));
                                // Persisted so the next visit's initViews reads this account as
                                // bound even when it was not the login type.
                                userPrefer.saveBooleanToPrefs("bind_weixin", true);
                                weixinType = true;
                                showToast("绑定成功");
                            } else {
                                showToast(networkResponse.getMessage());
                                // A refusal from the server also clears the stored bind flag,
                                // matching the label, which still offers binding.
                                userPrefer.saveBooleanToPrefs("bind_weixin", false);
                            }
                            dismissBlockingDialog();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            dismissBlockingDialog();
                            userPrefer.saveBooleanToPrefs("bind_weixin", false);
                            showToast("绑定失败");
                        }
                    });

                }

                @Override
                public void onAuthCancel() {

                }

                @Override
                public void onAuthError() {

                }
            });
        }
    }

    @Click(R.id.bind_weibo_alter_layout)
    void weibo() {
        // Same flow as weixin(), keyed on weiwoType and the "bind_weibo" preference.
        if (weiwoType) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("你确定要解绑吗？");
            builder.setMessage("解绑后无法使用微博登陆，确定解绑吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final RestAdapter restAdapter = RetrofitInstance.getRestAdapter();
                    UnAssociatePartner unAssociatePartner = restAdapter.create(UnAssociatePartner.class);
                    // The server-side partner name for this account is "sina", while the
                    // preference and login-type checks use "weibo".
                    unAssociatePartner.unAssociatePartner(currentUserToken, "sina", new Callback<NetworkResponse>() {
                        @Override
                        public void success(NetworkResponse networkResponse, Response response) {
                            if (networkResponse.getError_code() == 0) {
                                bind_weibo_alter.setText("绑定");
                                bind_weibo_alter.setTextColor(getResources().getColorStateList(R.color.bg_red_text_button));
                                userPrefer.saveBooleanToPrefs("bind_weibo", false);
                                weiwoType = false;
                                showToast("解绑成功");
                            }else{
                                showToast(networkResponse.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } else {
            umSocialAuthUtil.weiboAuth(new WeiboSimpleCallback() {
                @Override
                public void onAuthComplete(final String token) {
                    showBlockingDialog();
                    final RestAdapter restAdapter = RetrofitInstance.getRestAdapter();
                    AssociatePartner associatePartner=restAdapter.create(AssociatePartner.class);
                    // Unlike the weixin bind, only the auth token is sent, with no openId.
                    associatePartner.associatePartner(currentUserToken, token, "sina", new Callback<NetworkResponse>() {
                        @Override
                        public void success(NetworkResponse networkResponse, Response response) {
                            if (networkResponse.getError_code() == 0) {
                                bind_weibo_alter.setText("解绑");
                                bind_weibo_alter.setTextColor(getResources().getColorStateList(R.color.bg_text_button));
                                userPrefer.saveBooleanToPrefs("bind_weibo", true);
                                weiwoType = true;
                                showToast("绑定成功");
                            } else {
                                showToast(networkResponse.getMessage());
                                userPrefer.saveBooleanToPrefs("bind_weibo", false);
                            }
                            dismissBlockingDialog();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            dismissBlockingDialog();
                            userPrefer.saveBooleanToPrefs("bind_weibo", false);
                            showToast("绑定失败");
                        }
                    });
                }

                @Override
                public void onAuthCancel() {

                }

                @Override
                public void onAuthError() {

                }
            });
        }
    }

    /**
     * Network state changes need no handling on this screen.
     */
    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }

}
