/*
 * Runs a multi-step phone binding flow inside one activity by swapping four transition scenes in a
 * single root layout. Which step comes first depends on whether a mobile number is already stored.
 * With one, the user verifies the current password, enters a new number and confirms the SMS code.
 * Without one, the user enters a number, confirms the code and then sets a password. The current
 * step is kept as a tag on the action bar title; both the action bar back button and the hardware
 * back key read it to pick the previous step. Fields such as phone_number, numberVerifyCode and
 * verifyPwd carry input from earlier scenes into the network calls of later ones.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.TimestampTransfer;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.AccountCheck;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.AssociateAccount;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.CheckVerificationCode;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.SendUserVerificationCode;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.transitionseverywhere.Scene;
import com.transitionseverywhere.TransitionManager;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The layout supplies the transition_root container; every scene below is inflated into it.
 */
@EActivity(R.layout.activity_bind_phone_number)
public class BindPhoneNumberActivity extends IlikeActivity {

    /**
     * Injected helper that supplies the stored mobile number at start and receives the new number
     * and timestamps once binding succeeds.
     */
    @Bean
    UserInfoUtils userInfoUtils;
    /**
     * Parent of every scene, so each findViewById on it only finds widgets of the scene currently
     * shown.
     */
    @ViewById(R.id.transition_root)
    LinearLayout root;

    private IlikeActionbar ilikeActionbar;

    /**
     * Tag values set on the title view by each transition method; back handling compares them with
     * equals, so every scene must set its tag before the user can press back.
     */
    private final String PHONENUMBER = "phoneNumber";
    private final String TEST = "test";
    private final String SETPWD = "setpwd";
    private final String VERIFYPWD = "verifypwd";
    /**
     * Values of login_Type: PHONE_LOGIN when a mobile is already stored, OTHER_LOGIN when none is.
     */
    private final int PHONE_LOGIN = 1;
    private final int OTHER_LOGIN = 2;

    private String user_phone_number;               //已经保存的手机号
    private String phone_number;                    //用户输入的手机号
    /**
     * Password typed in the verify scene, kept so setNewAccount can send it once the new number's
     * code is confirmed.
     */
    private String verifyPwd;
    private String pwd_et1;
    private String pwd_et2;
    private String numberVerifyCode;                //验证码
    /**
     * Set once in initData and never changed; it decides the first scene, the back target from the
     * phone scene and what the code check does on success.
     */
    private int login_Type;

    private InputMethodManager imm;

    /**
     * Built once; each transition method looks its widgets up again after TransitionManager.go,
     * because entering a scene replaces root's contents with a fresh inflation of its layout.
     */
    private Scene phoneNumberScene, testScene, setPwdScene, verifyPwdScene;
    private EditText et_phone, et_test, et_set_pwd, et_set_pwd_confirm, et_verify_pwd;

    /**
     * Length-validity flags for the two password fields; the completion button is enabled only
     * while both are true.
     */
    private boolean et1 = false, et2 = false;

    /**
     * initData must run before initViews, because initViews reads user_phone_number to choose the
     * first scene.
     */
    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionbar();
    }

    @Override
    public void initViews() {
        // All four scenes share root as their scene root, so only one is shown at a time.
        phoneNumberScene = Scene.getSceneForLayout(root, R.layout.scene_bind_phone_number, this);
        testScene = Scene.getSceneForLayout(root, R.layout.scene_verify_phone, this);
        setPwdScene = Scene.getSceneForLayout(root, R.layout.scene_set_pwd, this);
        verifyPwdScene = Scene.getSceneForLayout(root, R.layout.scene_verify_pwd, this);

        // Null and empty are treated alike here and in initData, so the two stay consistent about
        // which flow applies.
        if (user_phone_number == null || "".equals(user_phone_number)) {                //如果没有绑定手机号，生成登录方式为第三方登录，显示手机号输入界面
            transitionToPhoneNumberScene();
        } else {                                                                        //显示已绑定手机号，跳转到验证账号界面
            transitionToVerifyPwdScene();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The stored mobile decides the flow; for example, an empty value gives OTHER_LOGIN and
        // opens the number-entry scene.
        user_phone_number = userInfoUtils.getMobile();
        if (user_phone_number == null || "".equals(user_phone_number)) {
            login_Type = OTHER_LOGIN;
        } else {
            login_Type = PHONE_LOGIN;
        }
        // Used only to hide the soft keyboard before the send-code request.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setUpActionbar() {
        ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, true);
        ilikeActionbar.setTitle(getString(R.string.title_activity_regist));
        // Dispatches on the title tag to step back one scene; for example, with tag TEST it
        // returns to phone entry, and with SETPWD to the code scene.
        ilikeActionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PHONENUMBER.equals(ilikeActionbar.getTitle().getTag())) {                //从手机号输入界面点击返回
                    if (login_Type == PHONE_LOGIN) {
                        transitionToVerifyPwdScene();                                       //验证密码界面
                    } else if (login_Type == OTHER_LOGIN) {
                        finish();
                    }
                } else if (TEST.equals(ilikeActionbar.getTitle().getTag())) {                //从验证手机号界面点击返回
                    transitionToPhoneNumberScene();                                          //返回到输入手机号界面
                } else if (SETPWD.equals(ilikeActionbar.getTitle().getTag())) {               //从密码设置界面点击返回
                    transitionToTestScene();                                            //返回到手机号验证界面
                } else if (VERIFYPWD.equals(ilikeActionbar.getTitle().getTag())) {
                    finish();
                }
            }
        });
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    /**
     * Shows the number-entry scene. Its button sends a verification code for the typed number and
     * moves to the code scene only when the server reports error code 0.
     */
    private void transitionToPhoneNumberScene() {
        ilikeActionbar.getTitle().setTag(PHONENUMBER);
        ilikeActionbar.getTitle().setText(getString(R.string.title_activity_bind_phone_number));
        TransitionManager.go(phoneNumberScene);

        et_phone = (EditText) root.findViewById(R.id.et_phone_number);
        final TextView tv_next = (TextView) root.findViewById(R.id.tv_phone_number);
        // Starts disabled because a freshly inflated field is empty; the watcher below enables it.
        setButtonDisenabled(tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Hides the keyboard only when the field holds or takes focus.
                if (et_phone != null && et_phone.requestFocus()) {
                    imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                }
                showBlockingDialog();
                // Saved in a field because the resend, code check and association requests in
                // later scenes all reuse it.
                phone_number = et_phone.getText().toString();
                SendUserVerificationCode sendUserVerificationCode = RetrofitInstance
                        .getRestAdapter().create(SendUserVerificationCode.class);
                sendUserVerificationCode.sendUserVerificationCode("86",
                        phone_number, 3,
                        new Callback<NetworkResponse>() {
                            @Override
                            public void success(NetworkResponse networkResponse, Response response) {
                                // Error code 0 means success; any other code shows the server
                                // message and keeps the user on this scene. The dialog is
                                // dismissed in both branches.
                                if (networkResponse.getError_code() == 0) {
                                    showToast(getString(R.string.verify_code_send));
                                    transitionToTestScene();
                                } else {
                                    showToast(networkResponse.getMessage().toString());
                                }
                                dismissBlockingDialog();
                            }

                            // A transport failure only dismisses the dialog; no message is shown
                            // and the scene stays as it is.
                            @Override
                            public void failure(RetrofitError error) {
                                dismissBlockingDialog();
                            }
                        });
            }
        });

        //监听EditText变化，当长度为11时next按钮才可用
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is checked: exactly 11 characters enables the button, so 10 or
                // 12 disable it.
                if (editable.length() == 11) {
                    setButtonEnable(tv_next);
                } else {
                    setButtonDisenabled(tv_next);
                }
            }
        });
    }

    /**
     * Shows the code-entry scene with a 60-second resend countdown. Its button checks the typed
     * code, then either completes the phone-login flow or moves on to setting a password.
     */
    private void transitionToTestScene() {
        ilikeActionbar.getTitle().setTag(TEST);
        ilikeActionbar.getTitle().setText(getResources().getString(R.string.title_activity_test_phone_number));
        // Reports an analytics event with value 1 each time this scene is entered, including when
        // the user steps back into it.
        MobclickAgent.onEventValue(this, getString(R.string.point_signin_test), UmengUtils.getUmengMap(), 1);
        TransitionManager.go(testScene);

        final TextView nextButton = (TextView) root.findViewById(R.id.next_step_button);
        // PHONE_LOGIN ends at this step, so its button reads as finishing; OTHER_LOGIN still has
        // the password step ahead.
        if (login_Type == PHONE_LOGIN) {                                                        //登录方式决定按钮文字
            nextButton.setText("完成");
        } else if (login_Type == OTHER_LOGIN) {
            nextButton.setText("下一步");
        }
        et_test = (EditText) root.findViewById(R.id.sign_in_phone_number);
        final TextView tipText = (TextView) root.findViewById(R.id.tip_text);
        // The resend tip starts greyed and disabled; only the timer's onFinish makes it clickable.
        tipText.setTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
        tipText.setEnabled(false);
        setButtonDisenabled((nextButton));

        // Counts 60000 ms in 1000 ms ticks; each tick shows the resend text followed by whole
        // seconds left, so 45500 ms remaining shows 45.
        final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tipText.setText(getResources().getString(R.string.send_again) + " " + (millisUntilFinished / 1000));
                tipText.setTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
                tipText.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tipText.setText(getResources().getString(R.string.send_again));
                tipText.setTextColor(getResources().getColor(R.color.ilike_theme));
                tipText.setEnabled(true);
            }
        };
        // A new timer starts every time the scene is entered, so returning from the password scene
        // restarts the 60-second wait.
        countDownTimer.start();

        // Resends to the stored phone_number; on success it restarts the same timer, whose ticks
        // grey out and disable the tip again.
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SendUserVerificationCode sendUserVerificationCode = RetrofitInstance
                        .getRestAdapter().create(SendUserVerificationCode.class);
                sendUserVerificationCode.sendUserVerificationCode("86", phone_number,
                        3, new Callback<NetworkResponse>() {
                            @Override
                            public void success(NetworkResponse networkResponse, Response response) {
                                showBlockingDialog();
                                if (networkResponse.getError_code() == 0) {
                                    countDownTimer.start();
                                    showToast(getString(R.string.verify_code_send));
                                } else {
                                    showToast(networkResponse.getMessage().toString());
                                }
                                dismissBlockingDialog();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                dismissBlockingDialog();
                            }
                        });
            }
        });

        // Checks the typed code against phone_number; the code is stored in numberVerifyCode
        // because the association requests send it again.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBlockingDialog();
                CheckVerificationCode checkVerificationCode = RetrofitInstance
                        .getRestAdapter().create(CheckVerificationCode.class);
                numberVerifyCode = et_test.getText().toString();

                checkVerificationCode.checkVerificationCode("86", phone_number,
                        numberVerifyCode, 3, new Callback<NetworkResponse>() {
                            @Override
                            public void success(final NetworkResponse networkResponse, Response response) {
                                if (networkResponse.getError_code() == 0) {
                                    // PHONE_LOGIN: starts the association with the password
                                    // verified earlier, closes this activity and saves the new
                                    // mobile locally without waiting for the association result.
                                    if (login_Type == PHONE_LOGIN) {                        //手机号登录切换账号，跳转到BindPhonePreActivity
                                        setNewAccount(verifyPwd);
                                        finish();
                                        userInfoUtils.saveUserData("mobile", phone_number);
                                    } else if (login_Type == OTHER_LOGIN) {
                                        transitionToSetPwdScene();                            //第三方登陆跳转到密码设置界面
                                    }
                                } else {                                                    //验证码验证失败,显示提示
                                    showToast(networkResponse.getMessage().toString());
                                }
                                dismissBlockingDialog();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                dismissBlockingDialog();
                            }
                        });
            }
        });

        //监听EditText变化，当长度为6时下一步按钮才可用
        et_test.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly 6 characters enables the button; any other length disables it.
                if (editable.length() == 6) {
                    setButtonEnable(nextButton);
                } else {
                    setButtonDisenabled(nextButton);
                }
            }
        });

        // When stepping back here from the password scene, the freshly inflated field is empty, so
        // the earlier code is restored; setText triggers the watcher, so a 6-character code
        // re-enables the button.
        if (numberVerifyCode != null) {
            et_test.setText(numberVerifyCode);
        }
    }

    /**
     * Shows the set-password scene used only by OTHER_LOGIN. Completing it associates the number,
     * password and code with the current user token.
     */
    private void transitionToSetPwdScene() {
        ilikeActionbar.getTitle().setTag(SETPWD);
        ilikeActionbar.getTitle().setText(getResources().getString(R.string.set_pwd));
        TransitionManager.go(setPwdScene);

        et_set_pwd = (EditText) root.findViewById(R.id.et_set_pwd);
        et_set_pwd_confirm = (EditText) root.findViewById(R.id.et_set_pwd_confirm);
        final TextView tv_set_pwd_complete = (TextView) root.findViewById(R.id.tv_set_pwd_complete);
        setButtonDisenabled(tv_set_pwd_complete);
        tv_set_pwd_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwd_et1 = et_set_pwd.getText().toString();
                pwd_et2 = et_set_pwd_confirm.getText().toString();
                // The two entries must match exactly; a mismatch only shows a toast and sends
                // nothing.
                if (pwd_et1.equals(pwd_et2)) {
                    showBlockingDialog();
                    AssociateAccount associateAccount = RetrofitInstance.getRestAdapter()
                            .create(AssociateAccount.class);
                    // Sends the number, the new password as typed, the earlier code and
                    // currentUserToken.
                    associateAccount.associateAccount("86", phone_number, pwd_et1, numberVerifyCode, currentUserToken,
                            new Callback<NetworkResponse>() {
                                @Override
                                public void success(NetworkResponse networkResponse, Response response) {
                                    if (networkResponse.getError_code() == 0) {
                                        // On success the mobile is saved, this activity closes and
                                        // BindPhonePreActivity_ opens; on an error code the user
                                        // stays on this scene.
                                        userInfoUtils.saveUserData("mobile",phone_number);
                                        finish();
                                        Intent intent = new Intent();
                                        intent.setClass(BindPhoneNumberActivity.this,
                                                BindPhonePreActivity_.class);
                                        startActivity(intent);
                                    } else {
                                        showToast(networkResponse.getMessage().toString());
                                    }
                                    dismissBlockingDialog();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    dismissBlockingDialog();
                                }
                            });
                } else {
                    showToast("两次输入的密码不相同");
                }
            }
        });

        et_set_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Accepts 6 to 20 characters inclusive; for example, 5 is false, 20 is true and 21
                // is false.
                if (editable.length() >= 6 && editable.length() <= 20) {
                    et1 = true;
                } else {
                    et1 = false;
                }
                // Both flags are checked after each change in either field, so editing one field
                // can disable the button even when the other is valid.
                if ((et1 != false) && (et2 != false)) {
                    setButtonEnable(tv_set_pwd_complete);
                } else {
                    setButtonDisenabled(tv_set_pwd_complete);
                }
            }
        });

        et_set_pwd_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= 6 && editable.length() <= 20) {
                    et2 = true;
                } else {
                    et2 = false;
                }

                if (et1 && et2) {
                    setButtonEnable(tv_set_pwd_complete);
                } else {
                    setButtonDisenabled(tv_set_pwd_complete);
                }
            }
        });
    }

    /**
     * Shows the password-verification scene, the first step when a mobile is already stored. The
     * user must prove the current account password before choosing a new number.
     */
    private void transitionToVerifyPwdScene() {
        ilikeActionbar.getTitle().setTag(VERIFYPWD);
        ilikeActionbar.getTitle().setText(getString(R.string.verify_pwd));
        TransitionManager.go(verifyPwdScene);

        et_verify_pwd = (EditText) root.findViewById(R.id.et_verify_pwd);
        final TextView tv_verify_pwd = (TextView) root.findViewById(R.id.tv_verify_pwd_next);

        setButtonDisenabled(tv_verify_pwd);
        tv_verify_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBlockingDialog();
                // Kept in a field so setNewAccount can send it after the new number's code is
                // confirmed.
                verifyPwd = et_verify_pwd.getText().toString();
                AccountCheck accountCheck = RetrofitInstance.getRestAdapter()
                        .create(AccountCheck.class);
                // Checks the stored mobile together with the MD5 of the typed password; only error
                // code 0 moves on to phone entry.
                accountCheck.accountCheck(user_phone_number, Md5Utils.md5(verifyPwd),
                        new Callback<NetworkResponse>() {
                            @Override
                            public void success(NetworkResponse networkResponse, Response response) {
                                if (networkResponse.getError_code() == 0) {
                                    transitionToPhoneNumberScene();
                                } else {
                                    showToast(networkResponse.getMessage().toString());
                                }
                                dismissBlockingDialog();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                dismissBlockingDialog();
                            }
                        });
            }
        });

        et_verify_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same 6-to-20 character rule as the set-password fields.
                if (editable.length() >= 6 && editable.length() <= 20) {
                    setButtonEnable(tv_verify_pwd);
                } else {
                    setButtonDisenabled(tv_verify_pwd);
                }
            }
        });
    }

    /**
     * These callbacks from the base activity need no action in this flow.
     */
    @Override
    public void notifyContent() {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    /**
     * Enabling and disabling are the only gate on each step's button; the click handlers
     * themselves do not re-check input length.
     */
    void setButtonEnable(View view) {                            //设置控件可用
        view.setEnabled(true);
    }

    void setButtonDisenabled(View view) {                       //设置控件不可用
        view.setEnabled(false);
    }

    /**
     * Mirrors the action bar back button, choosing the previous scene from the title tag without
     * calling the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PHONENUMBER.equals(ilikeActionbar.getTitle().getTag())) {
                if (login_Type == PHONE_LOGIN) {
                    transitionToVerifyPwdScene();
                } else if (login_Type == OTHER_LOGIN) {
                    finish();
                }
            } else if (TEST.equals(ilikeActionbar.getTitle().getTag())) {
                transitionToPhoneNumberScene();
            } else if (SETPWD.equals(ilikeActionbar.getTitle().getTag())) {
                transitionToTestScene();
            } else if (VERIFYPWD.equals(ilikeActionbar.getTitle().getTag())) {
                finish();
            }
        }
        // Returns false in every case, including after handling back.
        return false;

    }

    /**
     * Used by PHONE_LOGIN once the new number's code passes. It first saves a local timestamp from
     * TimestampTransfer.getDBStamp and then associates the number, password, code and current
     * token. On success it saves the mobile, replaces the timestamp with the one the server
     * returns and opens BindPhonePreActivity_.
     */
    private void setNewAccount(String pwd) {
        userInfoUtils.saveLastUpdateTimestamp(TimestampTransfer.getDBStamp());
        AssociateAccount associateAccount = RetrofitInstance.getRestAdapter()
                .create(AssociateAccount.class);
        associateAccount.associateAccount("86", phone_number, pwd, numberVerifyCode,
                currentUserToken, new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        if (networkResponse.getError_code() == 0) {
                            userInfoUtils.saveUserData("mobile", phone_number);
                            Gson gson = new Gson();
                            // The response data is parsed as a User only to read its last-update
                            // timestamp.
                            User user = gson.fromJson(networkResponse.getData(), User.class);
                            userInfoUtils.saveLastUpdateTimestamp(user.getLastUpdateTimestamp()); //把返回的dbstamp存下来
                            Intent intent = new Intent();
                            intent.setClass(BindPhoneNumberActivity.this,
                                    BindPhonePreActivity_.class);
                            startActivity(intent);
                        } else {
                            showToast(networkResponse.getMessage().toString());
                        }
                        dismissBlockingDialog();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dismissBlockingDialog();
                    }
                });

    }

}
