/*
 * Runs a three-step password reset inside one activity by swapping transitionseverywhere scenes in
 * the root FrameLayout: phone number entry, SMS code check, then new password with confirmation.
 * Each step rebinds the shared phoneNumber field to that scene's input with id
 * sign_in_phone_number, so it holds the phone, then the code, then the new password.
 * userPhoneNumber and numberVerifyCode carry values forward to later requests and refill the field
 * when the user steps back. The action bar title's tag records the current step, and both the left
 * action bar button and the back key read it to move one step back or close. Each forward request
 * shows a blocking dialog that both Retrofit callbacks dismiss.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrilin.umengComponents.socialAuthUtil.UMSocialAuthUtil;
import com.cyrilin.umengComponents.socialAuthUtil.WechatSimpleCallback;
import com.cyrilin.umengComponents.socialAuthUtil.WeiboSimpleCallback;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.CheckVerificationCode;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.SendUserVerificationCode;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateUserPassword;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.transitionseverywhere.Scene;
import com.transitionseverywhere.TransitionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reuses the registration layout; only the transition_root container is injected here, and every
 * other view is looked up after each scene change.
 */
@EActivity(R.layout.activity_regist)
public class ResetPasswordActivity extends IlikeActivity {
    static final int OPEN_CAMERA = 0;
    static final int OPEN_GELLARY = 1;

    //region View
    @ViewById(R.id.transition_root)
    FrameLayout root;
    /**
     * Rebound on every scene change, because entering a scene inflates fresh views into root and
     * the old reference would point at detached views.
     */
    private EditText phoneNumber;
    /**
     * Stays null until the complete scene binds it to the confirmation field.
     */
    private EditText password;
    private SimpleDraweeView userAvatar;

    /**
     * Built once in initViews; each one inflates its layout into root when entered.
     */
    private Scene registScene;
    private Scene verifyScene;
    private Scene completeScene;

    /**
     * Its title view's tag holds one of the SCENE_* keys and is the only record of which step is
     * showing.
     */
    private IlikeActionbar ilikeActionbar;

    //endregion

    //region data and values
    private List<String> tempCameraCapture = new ArrayList<>();
    /**
     * Stored as the title tag and compared with equals in the back handlers.
     */
    private final String SCENE_REGIST = "regist";
    private final String SCENE_VERIFY = "verify";
    private final String SCENE_COMPLETE = "complete";
    /**
     * Captured when the first step's next button is pressed; later sent with the resend, check and
     * update requests.
     */
    private String userPhoneNumber;
    /**
     * Captured when the code is checked and sent again with the new password.
     */
    private String numberVerifyCode;
    private String avatarPath;
    private File choosedAvatar;
    //endregion

    private InputMethodManager imm;
    private UMSocialAuthUtil umSocialAuthUtil;

    /**
     * AndroidAnnotations calls this after view injection, so root is set when the scenes are
     * built.
     */
    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionbar();
    }

    @Override
    public void initViews() {
        // No scene is entered here; transitionToRegistScene below enters the first one.
        registScene = Scene.getSceneForLayout(root, R.layout.scene_regist, this);
        verifyScene = Scene.getSceneForLayout(root, R.layout.scene_verify_phone, this);
        completeScene = Scene.getSceneForLayout(root, R.layout.scene_complete_regist, this);
        transitionToRegistScene();
    }

    @Override
    public void initData() {
        super.initData();
        // Used by every transition and next button to hide the keyboard.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        avatarPath = getCacheDir().getPath() + "/avatar/";
        umSocialAuthUtil = new UMSocialAuthUtil(this);
    }

    private void setUpActionbar() {
        // The left button walks back one step instead of always closing, matching onKeyDown.
        ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, true);
        ilikeActionbar.setTitle(getResources().getString(R.string.find_password_back));
        ilikeActionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag maps regist to finish, verify to regist and complete to verify; any
                // other tag does nothing.
                if (ilikeActionbar.getTitle().getTag().equals(SCENE_REGIST)) {
                    finish();
                } else if (ilikeActionbar.getTitle().getTag().equals(SCENE_VERIFY)) {
                    transitionToRegistScene();
                } else if (ilikeActionbar.getTitle().getTag().equals(SCENE_COMPLETE)) {
                    transitionToVerifyScene();
                }
            }
        });
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    //region transition scene
    private void transitionToRegistScene() {
        // The tag is set before the scene swap so back handling sees the new step.
        ilikeActionbar.getTitle().setTag(SCENE_REGIST);
        ilikeActionbar.getTitle().setText(getResources().getString(R.string.find_password_back));
        TransitionManager.go(registScene);
        // phoneNumber still points at the previous scene's field here, so the keyboard is hidden
        // for it before the reference is replaced; on first entry it is null and this is skipped.
        if (phoneNumber != null && phoneNumber.requestFocus()) {
            imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
        }
        phoneNumber = (EditText) root.findViewById(R.id.sign_in_phone_number);
        final TextView nextButton = (TextView) root.findViewById(R.id.next_step_button);
        final TextView tipText = (TextView) root.findViewById(R.id.tip_text);
        final View wechatLogin = root.findViewById(R.id.wechat_login_button);
        final View weiboLogin = root.findViewById(R.id.weibo_login_button);

        // The social login buttons and tip belong to the shared layout and have no role in the
        // first step.
        tipText.setVisibility(View.INVISIBLE);
        wechatLogin.setVisibility(View.INVISIBLE);
        weiboLogin.setVisibility(View.INVISIBLE);
        // Starts disabled; the watcher below enables it only for an exact length.
        setButtonDisenabled(nextButton);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only length is checked, not digits: 11 characters enables the button, while 10
                // or 12 disables it.
                if (editable.length() == 11) {
                    setButtonEnable(nextButton);
                } else {
                    setButtonDisenabled(nextButton);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phoneNumber != null && phoneNumber.requestFocus()) {
                    imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
                }

                showBlockingDialog();
                // Stored before the request so the verify step and a later return to this step can
                // use it.
                userPhoneNumber = phoneNumber.getText().toString();

                SendUserVerificationCode sendUserVerificationCode = RetrofitInstance.getRestAdapter().create(SendUserVerificationCode.class);
                sendUserVerificationCode.sendUserVerificationCode("86", userPhoneNumber, 2, new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        // An error_code of 0 means the code was sent and the flow advances; any
                        // other code shows the server message and stays on this step.
                        if (networkResponse.getError_code() == 0) {
                            showToast(getString(R.string.verify_code_send));
                            transitionToVerifyScene();
                        } else {
                            showToast(networkResponse.getMessage());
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

        // Returning from the verify step refills the phone; setText fires the watcher above, so an
        // 11-character number re-enables the button.
        if (userPhoneNumber != null) {
            phoneNumber.setText(userPhoneNumber);
        }
    }

    private void transitionToVerifyScene() {
        ilikeActionbar.getTitle().setTag(SCENE_VERIFY);
        ilikeActionbar.getTitle().setText(getResources().getString(R.string.test));
        TransitionManager.go(verifyScene);
        // Either step 1's phone field or step 3's confirmation field may hold focus, depending on
        // which scene is being left.
        if (phoneNumber != null && phoneNumber.requestFocus()) {
            imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
        }
        if (password != null && password.requestFocus()) {
            imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
        }
        // In this scene the same id holds the SMS code, not a phone number.
        phoneNumber = (EditText) root.findViewById(R.id.sign_in_phone_number);
        final TextView nextButton = (TextView) root.findViewById(R.id.next_step_button);
        final TextView tipText = (TextView) root.findViewById(R.id.tip_text);
        // The resend tip is grey and unclickable until the countdown ends.
        tipText.setTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
        tipText.setEnabled(false);
        setButtonDisenabled(nextButton);
        // Runs 60 seconds, ticking every second; a tick with 42500 ms left shows the label
        // followed by 42, since l / 1000 is integer division.
        final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                tipText.setText(getResources().getString(R.string.send_again) + " " + l / 1000);
                tipText.setTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
                tipText.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Switching to the theme color and enabling the view makes the resend tip
                // clickable.
                tipText.setText(getResources().getString(R.string.send_again));
                tipText.setTextColor(getResources().getColor(R.color.ilike_theme));
                tipText.setEnabled(true);
            }
        };
        // Starts afresh each time the scene is entered, including when stepping back from the
        // complete scene.
        countDownTimer.start();
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendUserVerificationCode sendUserVerificationCode = RetrofitInstance.getRestAdapter().create(SendUserVerificationCode.class);
                // Resends to the stored userPhoneNumber with the same fixed arguments as the first
                // step.
                sendUserVerificationCode.sendUserVerificationCode("86", userPhoneNumber, 2, new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        showBlockingDialog();
                        if (networkResponse.getError_code() == 0) {
                            // start() restarts the 60-second countdown, disabling the tip again
                            // through onTick.
                            countDownTimer.start();
                            showToast(getString(R.string.verify_code_send));
                        } else {
                            showToast(networkResponse.getMessage());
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

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phoneNumber != null && phoneNumber.requestFocus()) {
                    imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
                }
                showBlockingDialog();
                CheckVerificationCode checkVerificationCode = RetrofitInstance.getRestAdapter().create(CheckVerificationCode.class);
                // The code is read from the rebound field and stored before the request, because
                // the update request in the next step sends it again.
                numberVerifyCode = phoneNumber.getText().toString();
                checkVerificationCode.checkVerificationCode("86", userPhoneNumber, numberVerifyCode, 2, new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        // Only a server error_code of 0 advances to the password step.
                        if (networkResponse.getError_code() == 0) {
                            transitionToCompleteScene();
                        } else {
                            showToast(networkResponse.getMessage());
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

        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly 6 characters enables checking the code; any other length disables it.
                if (editable.length() == 6) {
                    setButtonEnable(nextButton);
                } else {
                    setButtonDisenabled(nextButton);
                }
            }
        });


        // Returning from the complete step restores the code; setText fires the watcher, so a
        // 6-character code re-enables the button.
        if (numberVerifyCode != null) {
            phoneNumber.setText(numberVerifyCode);
        }
    }

    private void transitionToCompleteScene() {
        ilikeActionbar.getTitle().setTag(SCENE_COMPLETE);
        ilikeActionbar.getTitle().setText(getResources().getString(R.string.reset_password));
        TransitionManager.go(completeScene);
        // In this scene the first field takes the new password and the second takes its
        // confirmation.
        phoneNumber = (EditText) root.findViewById(R.id.sign_in_phone_number);
        password = (EditText) root.findViewById(R.id.sign_in_password);
        final TextView nextButton = (TextView) root.findViewById(R.id.next_step_button);

        phoneNumber.setHint(getResources().getString(R.string.reset_password));
        password.setHint(getResources().getString(R.string.confirm_password));

        setButtonDisenabled(nextButton);
        // Only the first field's input type is changed here to mask its text.
        phoneNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enables only when both fields are non-empty, and disables only when this field
                // is emptied. For example, typing abc here with the confirmation empty leaves it
                // disabled, typing a into the confirmation then enables it, and clearing this
                // field disables it again.
                if (password.getText().length() > 0 && editable.length() > 0 && !nextButton.isEnabled()) {
                    setButtonEnable(nextButton);
                } else if (editable.length() == 0 && nextButton.isEnabled()) {
                    setButtonDisenabled(nextButton);
                }
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the watcher above with the roles of the two fields swapped.
                if (phoneNumber.getText().length() > 0 && editable.length() > 0 && !nextButton.isEnabled()) {
                    setButtonEnable(nextButton);
                } else if (editable.length() == 0 && nextButton.isEnabled()) {
                    setButtonDisenabled(nextButton);
                }
            }
        });

        //设置头像
        userAvatar = (SimpleDraweeView) root.findViewById(R.id.user_avatar);
        // The avatar view in this layout has no part in a reset and is hidden.
        userAvatar.setVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && evaluates left to right and stops at the first failure, so at most one
                // validation toast appears per press.
                if (valicateUserName(phoneNumber) && valicatePassword(password)) {
                    if (phoneNumber != null && phoneNumber.requestFocus()) {
                        imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
                    }
                    if (password != null && password.requestFocus()) {
                        imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
                    }

                    // When offline, a warning toast appears and no dialog or request is started.
                    if (!ConnectionUtil.isNetworkConnecting(ResetPasswordActivity.this)) {
                        showToast(getString(R.string.lost_connect_warning));
                    } else {
                        showBlockingDialog();
                        UpdateUserPassword updateUserPassword = RetrofitInstance.getRestAdapter().create(UpdateUserPassword.class);
                        // Sends the phone, the verified code and the new password; the
                        // confirmation text is only checked locally.
                        updateUserPassword.updateUserPassword("86", userPhoneNumber, numberVerifyCode, phoneNumber.getText().toString(), new Callback<NetworkResponse>() {
                            @Override
                            public void success(NetworkResponse networkResponse, Response response) {
                                // On success the server message is shown and the activity ends
                                // with RESULT_OK; on any other code the user stays here to retry.
                                if (networkResponse.getError_code() == 0) {
                                    showToast(networkResponse.getMessage());
                                    finish(RESULT_OK);
                                } else {
                                    showToast(networkResponse.getMessage());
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
            }
        });
    }

    //endregion

    private boolean valicateUserName(EditText userName) {
        // Passes when the text has at least 6 characters; 5 characters fails and shows the
        // over_six toast.
        boolean validatedSucceed = true;
        if (userName.getText().length() < 6) {
            validatedSucceed = false;
            showToast(getResources().getString(R.string.over_six));
        }
        return validatedSucceed;
    }

    private boolean valicatePassword(EditText userPassword) {
        // Fails unless the confirmation has at least 6 characters and equals the first field's
        // text; for example, secret1 against secret2 shows the same_password toast.
        boolean validatedSucceed = false;
        if (userPassword.getText().length() < 6) {
            showToast(getResources().getString(R.string.over_six));
        } else if (phoneNumber.getText().toString().equals(userPassword.getText().toString())) {
            validatedSucceed = true;
        } else {
            showToast(getResources().getString(R.string.same_password));
        }
        return validatedSucceed;
    }

    //region must unimplement method
    @Override
    public void notifyContent() {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }
    //endregion

    //region 第三方登陆操作
    //微信登陆
    void wechatLogin() {
        // On a completed WeChat authorization, the token and openId go to the four-argument
        // wechatLogin with the provider string weixin; cancel and error do nothing.
        umSocialAuthUtil.wexinAuth(new WechatSimpleCallback() {
            @Override
            public void onAuthComplete(String token, String openId) {
                showBlockingDialog();
                wechatLogin(token, openId, "weixin", new LoginCallback() {
                    @Override
                    public void loginSuccess() {
                        dismissBlockingDialog();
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

    //微博登陆
    void weiboLogin() {
        // A completed Weibo authorization with a null token dismisses the dialog and reports
        // authorize_failed instead of logging in.
        umSocialAuthUtil.weiboAuth(new WeiboSimpleCallback() {
            @Override
            public void onAuthComplete(String accessToken) {
                showBlockingDialog();
                if (accessToken != null) {
                    weiboLogin(accessToken, "sina", new LoginCallback() {
                        @Override
                        public void loginSuccess() {
                            dismissBlockingDialog();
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

    //endregion

    void setButtonEnable(View button) {
        button.setEnabled(true);
    }

    void setButtonDisenabled(View button) {
        button.setEnabled(false);
    }

    //region 界面操作
    @UiThread
    void finishThis() {
        finish(RESULT_OK);
    }

    //endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same tag mapping as the action bar's left button; every other
        // key is ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ilikeActionbar.getTitle().getTag().equals(SCENE_REGIST)) {
                finish();
            } else if (ilikeActionbar.getTitle().getTag().equals(SCENE_VERIFY)) {
                transitionToRegistScene();
            } else if (ilikeActionbar.getTitle().getTag().equals(SCENE_COMPLETE)) {
                transitionToVerifyScene();
            }
        }
        // Returns false for every key, including back, so the event is never reported as handled.
        return false;
    }

}
