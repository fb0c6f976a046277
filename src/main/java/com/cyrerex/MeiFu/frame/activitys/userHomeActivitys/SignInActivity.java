/*
 * Handles sign-in by phone number and password, or through WeChat and Weibo authorization. The
 * submit button stays disabled until both text fields hold text. Submitting sends the phone number
 * and the MD5 of the password through a Retrofit AccountLogin call; a zero error_code has the
 * returned data parsed and stored with LoginUtil. Social sign-in first gets a token or code from
 * UMSocialAuthUtil, then hands it to inherited login helpers. Every successful route saves the
 * login type in preferences, sends a local broadcast and finishes the screen, and a blocking
 * dialog covers each request until its callback runs.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import carbon.widget.Button;

import com.google.gson.Gson;
import com.cyrilin.umengComponents.socialAuthUtil.UMSocialAuthUtil;
import com.cyrilin.umengComponents.socialAuthUtil.WechatSimpleCallback;
import com.cyrilin.umengComponents.socialAuthUtil.WeiboSimpleCallback;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.LoginStateInfo;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.AccountLogin;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 登录页
 */
@EActivity(R.layout.activity_sign_in)
public class SignInActivity extends IlikeActivity {

    /**
     * Values stored under the "login_type" preference after a successful sign-in, one per route:
     * PHONE for the password form, WEIBO and WEIXIN for the social routes. WEIXIN is also passed
     * as the type to the inherited wechatLogin request.
     */
    public static final String PHONE = "phone";
    public static final String WEIBO = "weibo";
    public static final String WEIXIN = "weixin";

    @ViewById(R.id.sign_in_phone_number)
    EditText phoneNumber;
    @ViewById(R.id.sign_in_password)
    EditText password;
    @ViewById(R.id.sign_in_button)
    Button button;

    /**
     * Created in initData and used only by the WeChat and Weibo handlers, so those handlers depend
     * on init having run first.
     */
    private UMSocialAuthUtil umSocialAuthUtil;

    @AfterViews
    void init() {
        // initData runs first so the auth helper exists before any view or click can reach it; the
        // action bar is set up last.
        initData();
        initViews();
        setUpActionbar();
    }

    @Override
    public void initViews() {
        // The button starts disabled and is enabled only by the watchers below, once both fields
        // hold text.
        setButtonDisenabled(button);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables only when both fields are non-empty. For example, with phone "138" and
                // an empty password, typing "a" into the password gives lengths 3 and 1, so the
                // button turns on. The !isEnabled check skips redundant calls, and emptying this
                // field disables the button again.
                if(password.getText().length() > 0 && s.length() > 0 && !button.isEnabled()) {
                    setButtonEnable(button);
                } else if(s.length() == 0 && button.isEnabled()) {
                    setButtonDisenabled(button);
                }
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the phone watcher, with the roles of the two fields swapped.
                if(phoneNumber.getText().length() > 0 && s.length() > 0 && !button.isEnabled()) {
                    setButtonEnable(button);
                } else if(s.length() == 0 && button.isEnabled()) {
                    setButtonDisenabled(button);
                }
            }
        });
    }

    void setButtonEnable(Button button) {
        button.setEnabled(true);
    }

    void setButtonDisenabled(Button button) {
        button.setEnabled(false);
    }

    public void setUpActionbar() {
        // Builds the action bar with a right-hand button labelled for registration, coloured red.
        IlikeMaterialActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, "注册", true);
        ilikeActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the 200 ms delay from delayClick the registration screen opens, and this
                // screen finishes so back does not return to it.
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(SignInActivity.this, RegistActivity_.class);
                        startActivity(intent);
                        finish();
                    }
                }, 200);
            }
        });
        ilikeActionbar.setTitle(getString(R.string.title_activity_sign_in));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        // Takes this activity as the host for the social auth flows.
        umSocialAuthUtil = new UMSocialAuthUtil(this);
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
     * Opens password reset without finishing, so back returns here.
     */
    @Click(R.id.sign_in_retrieve)
    void resetPassword() {
        Intent intent = new Intent();
        intent.setClass(SignInActivity.this, ResetPasswordActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.sign_in_button)
    void signIn() {
        // With no connection only a toast appears and no request is sent.
        if(!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
        } else {
            // The blocking dialog stays up until the callback; both the success and failure paths
            // dismiss it.
            blockingDialog.show();
            AccountLogin accountLogin = RetrofitInstance.getRestAdapter().create(AccountLogin.class);

            // The password is sent as its MD5 hash from Md5Utils, not as typed.
            accountLogin.accountLogin(phoneNumber.getText().toString(), Md5Utils.md5(password.getText().toString()), new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // error_code 0 means success: the data element is parsed into LoginStateInfo
                    // and handed to LoginUtil.login, then the login type is saved and the screen
                    // closes. Any other code shows the server's message.
                    if (networkResponse.getError_code() == 0) {
                        Gson gson = new Gson();
                        LoginStateInfo loginStateInfo = gson.fromJson(networkResponse.getData(), LoginStateInfo.class);
                        LoginUtil.login(SignInActivity.this, loginStateInfo);
                        userPrefer.saveStringToPrefs("login_type", PHONE);
                        finishThis();
                    } else {
                        showToast(networkResponse.getMessage());
                    }
                    blockingDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Network or parse failures only dismiss the dialog, with no message to the
                    // user.
                    blockingDialog.dismiss();
                }
            });
        }
    }

    @Click(R.id.wechat_login_button)
    void wechatLoginButton() {
        wechatLogin();
    }

    @Click(R.id.weibo_login_button)
    void weiBoLoginButton() {
        // The Weibo button waits 200 ms through delayClick before starting auth, whereas WeChat
        // starts at once.
        delayClick(new ClickButton() {
            @Override
            public void clickButton() {
                weiboLogin();
            }
        }, 200);
    }

    void wechatLogin() {
        umSocialAuthUtil.wexinAuth(new WechatSimpleCallback() {
            @Override
            public void onAuthComplete(String accessToken, String openid) {
                // After WeChat returns a token and openid, the inherited four-argument wechatLogin
                // exchanges them, with WEIXIN as the type. The cancel and error callbacks do
                // nothing.
                showBlockingDialog();
                wechatLogin(accessToken, openid, WEIXIN, new LoginCallback() {
                    @Override
                    public void loginSuccess() {
                        dismissBlockingDialog();
                        userPrefer.saveStringToPrefs("login_type", WEIXIN);
                        finishThis();
                    }

                    @Override
                    public void loginFailed() {
                        dismissBlockingDialog();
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

    void weiboLogin() {
        umSocialAuthUtil.weiboAuth(new WeiboSimpleCallback() {
            @Override
            public void onAuthComplete(String authCode) {

                showBlockingDialog();
                // The dialog is shown before this check, so both branches dismiss it. A null code
                // ends with an authorization-failed toast and no request.
                if (authCode != null) {
                    // "sina" is the platform name passed to the inherited weiboLogin request.
                    weiboLogin(authCode, "sina", new LoginCallback() {
                        @Override
                        public void loginSuccess() {
                            dismissBlockingDialog();
                            userPrefer.saveStringToPrefs("login_type", WEIBO);
                            finishThis();
                        }

                        @Override
                        public void loginFailed() {
                            dismissBlockingDialog();
                        }
                    });
                } else {
                    dismissBlockingDialog();
                    showToast(getString(R.string.authorize_failed));
                }
            }

            @Override
            public void onAuthCancel() {

            }

            @Override
            public void onAuthError() {

            }
        });
    }

    void finishThis() {
        // Every successful route ends here: a local broadcast lets receivers registered with
        // LocalBroadcastManager react to the sign-in before the activity finishes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.ilikelabapp.Meifu.sign_in"));
        finish();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
