/*
 * Runs a three-step sign-up flow inside one activity by swapping scene layouts in the same root
 * view: phone number entry, then verification code entry, then nickname, password and an optional
 * avatar. Each transition method inflates its scene, looks its views up again through root and
 * rewires their listeners, so the EditText and button fields always refer to the scene currently
 * shown. The scene name is stored as a tag on the action bar title, and both the back key and the
 * left action bar button read that tag to step backwards. Phone number and code are kept in fields
 * so earlier screens can be refilled and the final register request can send them. An avatar goes
 * from camera or gallery to a square crop, is downscaled into the cache, and is uploaded in the
 * background once registration returns a token; WeChat and Weibo logins skip the form entirely.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.cyrilin.commonUtils.utils.ImageSaveUtil;
import com.cyrilin.umengComponents.socialAuthUtil.UMSocialAuthUtil;
import com.cyrilin.umengComponents.socialAuthUtil.WechatSimpleCallback;
import com.cyrilin.umengComponents.socialAuthUtil.WeiboSimpleCallback;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.entity.FileResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.LoginStateInfo;
import com.cyrerex.MeiFu.frame.utils.DataCleanManager;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.CheckVerificationCode;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.Register;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.SendUserVerificationCode;
import com.cyrerex.MeiFu.frame.widget.crop.Crop;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.transitionseverywhere.Scene;
import com.transitionseverywhere.TransitionManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

@EActivity(R.layout.activity_regist)
public class RegistActivity extends IlikeActivity {

    /**
     * Scene names are stored as the action bar title's tag, and the back handlers compare the tag
     * against these exact strings to pick the previous step.
     */
    private final String SCENE_REGIST = "regist";

    private final String SCENE_VERIFY = "verify";

    private final String SCENE_COMPLETE = "complete";

    /**
     * Built once in initViews from the three scene layouts; TransitionManager.go replaces the
     * content of root with the chosen one.
     */
    private Scene registScene;
    private Scene verifyScene;
    private Scene completeScene;

    @ViewById(R.id.transition_root)
    FrameLayout root;

    private UMSocialAuthUtil umSocialAuthUtil;

    @Bean
    UserInfoUtils userInfoUtils;

    private IlikeActionbar ilikeActionbar;

    /**
     * Re-pointed on each transition to the current scene's field with id sign_in_phone_number, so
     * it holds the phone number on the first screen, the verification code on the second and the
     * nickname on the last.
     */
    private EditText phoneNumber;
    /**
     * Set only when the complete scene is shown and null before that, which the null checks in
     * transitionToVerifyScene rely on.
     */
    private EditText password;

    /**
     * Captured when the first Next is pressed, then reused for resending the code, checking it,
     * registering, and refilling the first screen on return.
     */
    private String userPhoneNumber;

    /**
     * Code typed on the verify screen; it is sent again with the register request and refills the
     * verify field when the user comes back from the last screen.
     */
    private String numberVerifyCode;
    private SimpleDraweeView userAvatar;
    /**
     * Cache subfolder holding the downscaled avatar; it is cleared before each new crop result is
     * stored and after a registration without an avatar.
     */
    private String avatarPath;
    /**
     * Downscaled avatar file; it stays null until a crop result arrives, and that decides whether
     * registration uploads a picture.
     */
    private File choosedAvatar;

    private InputMethodManager imm;

    /**
     * Request codes for the two picture sources; the crop screen returns with its own code, 6709,
     * which onActivityResult handles separately.
     */
    static final int OPEN_CAMERA = 0;
    static final int OPEN_GELLARY = 1;
    /**
     * Holds at most one path, the file the camera was told to write to; it is saved and restored
     * with instance state so the path survives if the activity is recreated while the camera is
     * open.
     */
    private List<String> tempCameraCapture = new ArrayList<String>();

    /**
     * initData fills imm, avatarPath and the social auth helper, which the scene handlers and
     * result callbacks read later.
     */
    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionbar();
    }

    @Override
    public void initViews() {
        // All three scenes use root as their scene root, so only one is attached at a time and
        // lookups through root find the current scene's views.
        registScene = Scene.getSceneForLayout(root, R.layout.scene_regist, this);
        verifyScene = Scene.getSceneForLayout(root, R.layout.scene_verify_phone, this);
        completeScene = Scene.getSceneForLayout(root, R.layout.scene_complete_regist, this);
        transitionToRegistScene();
    }

    @Override
    public void initData() {
        super.initData();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Resolves to the app cache directory plus "/avatar/"; a timestamped file name is appended
        // to it in onActivityResult.
        avatarPath = getCacheDir().getPath() + "/avatar/";
        umSocialAuthUtil = new UMSocialAuthUtil(this);
    }

    private void setUpActionbar() {
        ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, true);
        ilikeActionbar.setTitle(getString(R.string.title_activity_regist));
        ilikeActionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button walks back one step: the first screen closes the activity, and
                // later screens return to the previous scene, which is rebuilt from the saved
                // fields.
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

    @Override
    public void notifyContent() {
    }

    private void transitionToRegistScene() {
        // Each scene entry records an analytics event with value 1 and the shared attribute map
        // from UmengUtils.
        MobclickAgent.onEventValue(this, getString(R.string.point_signin), UmengUtils.getUmengMap(), 1);
        ilikeActionbar.getTitle().setTag(SCENE_REGIST);
        ilikeActionbar.getTitle().setText(getString(R.string.title_activity_regist));
        TransitionManager.go(registScene);
        // The old field still belongs to the scene being left, so the keyboard is hidden with its
        // window token before the reference is replaced below.
        if (phoneNumber != null && phoneNumber.requestFocus()) {
            imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
        }
        phoneNumber = (EditText) root.findViewById(R.id.sign_in_phone_number);
        final TextView nextButton = (TextView) root.findViewById(R.id.next_step_button);
        final TextView tipText = (TextView) root.findViewById(R.id.tip_text);
        View wechatLogin = root.findViewById(R.id.wechat_login_button);
        View weiboLogin = root.findViewById(R.id.weibo_login_button);
        wechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatLogin();
            }
        });
        // The tip text opens the terms page in the in-app web view, passing a fixed address and
        // title in the extras.
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent termActivity = new Intent();
                termActivity.setClass(RegistActivity.this, WebViewActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString(AbsWebViewActivity.URL, "http://www.app.example/misc/terms.html");
                bundle.putString(AbsWebViewActivity.TITLE, "隐私政策");
                termActivity.putExtras(bundle);
                startActivity(termActivity);
            }
        });
        weiboLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weiboLogin();
            }
        });
        // Next starts disabled, and the watcher below turns it on only when the input is exactly
        // 11 characters; 10 digits keep it off and the 11th enables it.
        setButtonDisenabled(nextButton);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 11) {
                    setButtonEnable(nextButton);
                } else {
                    setButtonDisenabled(nextButton);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                if (phoneNumber != null && phoneNumber.requestFocus()) {
                    imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
                }
                // The blocking dialog is dismissed in both callbacks, so a network failure does
                // not leave the screen locked; a failure shows no message.
                showBlockingDialog();
                userPhoneNumber = phoneNumber.getText().toString();
                SendUserVerificationCode sendUserVerificationCode = RetrofitInstance.getRestAdapter().create(SendUserVerificationCode.class);
                // Country code 86 and the constant 1 are sent with every code request in this
                // class, including the resend and the check.
                sendUserVerificationCode.sendUserVerificationCode("86", userPhoneNumber, 1, new retrofit.Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        // A non-zero error code keeps the user on this screen and shows the
                        // server's message.
                        if (networkResponse.getError_code() == 0) {
                            showToast(getString(R.string.verify_code_send));
                            transitionToVerifyScene();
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
        // Refills the number when returning from the verify step; setText fires the watcher, so an
        // 11-character number re-enables Next at once.
        if (userPhoneNumber != null) {
            phoneNumber.setText(userPhoneNumber);
        }
    }

    /**
     * The verify scene reuses the first screen's view ids: the field with id sign_in_phone_number
     * now takes the code, and the tip text becomes a resend link locked by a countdown.
     */
    private void transitionToVerifyScene() {
        ilikeActionbar.getTitle().setTag(SCENE_VERIFY);
        ilikeActionbar.getTitle().setText(getResources().getString(R.string.test));

        // Analytics event for entering the verify step, recorded on every entry, including a
        // return from the last screen.
        MobclickAgent.onEventValue(this, getString(R.string.point_signin_test), UmengUtils.getUmengMap(), 1);
        TransitionManager.go(verifyScene);
        if (phoneNumber != null && phoneNumber.requestFocus()) {
            imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
        }
        if (password != null && password.requestFocus()) {
            imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
        }
        phoneNumber = (EditText) root.findViewById(R.id.sign_in_phone_number);
        final TextView nextButton = (TextView) root.findViewById(R.id.next_step_button);
        final TextView tipText = (TextView) root.findViewById(R.id.tip_text);
        tipText.setTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
        tipText.setEnabled(false);
        setButtonDisenabled(nextButton);
        // Runs 60 seconds in 1-second ticks; onTick shows the whole seconds left, so 45300 ms
        // remaining shows 45, and onFinish restores the theme colour and re-enables the resend
        // link.
        final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tipText.setText(getResources().getString(R.string.send_again) + " " + millisUntilFinished / 1000);
                tipText.setTextColor(getResources().
                        getColor(R.color.ilike_text_lighter_gray));
                tipText.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tipText.setText(getResources().getString(R.string.send_again));
                tipText.setTextColor(getResources().
                        getColor(R.color.ilike_theme));
                tipText.setEnabled(true);
            }
        };
        // Started on every entry to the scene, so coming back from the last screen begins a fresh
        // 60-second lock.
        countDownTimer.start();
        tipText.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View view) {
                SendUserVerificationCode sendUserVerificationCode = RetrofitInstance.getRestAdapter().create(SendUserVerificationCode.class);
                sendUserVerificationCode.sendUserVerificationCode("86", userPhoneNumber, 1, new retrofit.Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        showBlockingDialog();
                        if (networkResponse.getError_code() == 0) {
                            // A successful resend restarts the countdown, which disables the link
                            // again until it finishes.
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
        nextButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                if (phoneNumber != null && phoneNumber.requestFocus()) {
                    imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
                }
                showBlockingDialog();
                CheckVerificationCode checkVerificationCode = RetrofitInstance.getRestAdapter().create(CheckVerificationCode.class);
                // Stored before the request so that the register call and a later return to this
                // scene see the typed code.
                numberVerifyCode = phoneNumber.getText().toString();
                checkVerificationCode.checkVerificationCode("86", userPhoneNumber, numberVerifyCode, 1, new retrofit.Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        if (networkResponse.getError_code() == 0) {
                            // Only a zero error code from the check advances; the stored code is
                            // sent again at registration.
                            transitionToCompleteScene();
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
        // A code must be exactly 6 characters to enable Next; any other length disables it.
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    setButtonEnable(nextButton);
                } else {
                    setButtonDisenabled(nextButton);
                }
            }
        });
        // Refills the code when coming back from the last screen, and the watcher then re-enables
        // Next if the code has 6 characters.
        if (numberVerifyCode != null) {
            phoneNumber.setText(numberVerifyCode);
        }
    }

    /**
     * In the final scene the field with id sign_in_phone_number is the nickname, password is
     * looked up for the first time, and Next stays disabled until both fields are non-empty.
     */
    private void transitionToCompleteScene() {
        MobclickAgent.onEventValue(this, getString(R.string.point_signin_user_info), UmengUtils.getUmengMap(), 1);
        ilikeActionbar.getTitle().setTag(SCENE_COMPLETE);
        ilikeActionbar.getTitle().setText("账户信息");
        TransitionManager.go(completeScene);
        phoneNumber = (EditText) root.findViewById(R.id.sign_in_phone_number);
        password = (EditText) root.findViewById(R.id.sign_in_password);
        final TextView nextButton = (TextView) root.findViewById(R.id.next_step_button);
        setButtonDisenabled(nextButton);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables only when both fields have text and the button is off, and disables when
                // this field is emptied; other edits leave the state as it is.
                if (password.getText().length() > 0 && s.length() > 0 && !nextButton.isEnabled()) {
                    setButtonEnable(nextButton);
                } else if (s.length() == 0 && nextButton.isEnabled()) {
                    setButtonDisenabled(nextButton);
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
                // Mirrors the nickname watcher, so emptying either field turns Next off and the
                // second field gaining text turns it on.
                if (phoneNumber.getText().length() > 0 && s.length() > 0 && !nextButton.isEnabled()) {
                    setButtonEnable(nextButton);
                } else if (s.length() == 0 && nextButton.isEnabled()) {
                    setButtonDisenabled(nextButton);
                }
            }
        });
        // Tapping the avatar offers camera or gallery; item 0 is the camera and item 1 the
        // gallery, matching the order of the strings array.
        userAvatar = (SimpleDraweeView) root.findViewById(R.id.user_avatar);
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(RegistActivity.this)
                        .setTitle(getString(R.string.edit_profile_change_avatar))
                        .setItems(new String[]{getString(R.string.take_a_shoot), getString(R.string.choose_pic_from_album)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                switch (which) {
                                    case 0:
                                        intent = new Intent();
                                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        // Any earlier capture at the shared path is deleted, so
                                        // the file read after the result comes from this shot.
                                        File file = new File(ImageSaveUtil.capturedImagePath());
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        // The list is cleared first, so get(0) in onActivityResult
                                        // always returns this capture's path.
                                        tempCameraCapture.clear();
                                        tempCameraCapture.add(file.getPath());
                                        Uri uri = Uri.fromFile(file);
                                        // EXTRA_OUTPUT makes the camera write the full image to
                                        // that file instead of returning it in the result intent.
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                        startActivityForResult(intent, OPEN_CAMERA);
                                        break;
                                    case 1:
                                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.setType("image/*");
                                        startActivityForResult(intent, OPEN_GELLARY);
                                        break;
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                // Validation runs before the network check; each failing validator shows its own
                // toast and stops the request.
                if (valicateUserName(phoneNumber) && valicatePassword(password)) {
                    if (phoneNumber != null && phoneNumber.requestFocus()) {
                        imm.hideSoftInputFromWindow(phoneNumber.getWindowToken(), 0);
                    }
                    if (password != null && password.requestFocus()) {
                        imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
                    }
                    if (!ConnectionUtil.isNetworkConnecting(RegistActivity.this)) {
                        showToast(getString(R.string.lost_connect_warning));
                    } else {
                        showBlockingDialog();
                        Register register = RetrofitInstance.getRestAdapter().create(Register.class);
                        // The arguments in order are the country code, a fixed status string, the
                        // stored phone number, the password, the trimmed nickname and the stored
                        // verification code.
                        register.registerNew("86", "unActivated", userPhoneNumber, password.getText().toString(),
                                phoneNumber.getText().toString().trim(), numberVerifyCode, new retrofit.Callback<NetworkResponse>() {
                                    @Override
                                    public void success(NetworkResponse networkResponse, Response response) {
                                        Gson gson = new Gson();
                                        if (networkResponse.getError_code() == 0) {
                                            // The response data is parsed as login state and
                                            // passed to LoginUtil.login before anything that needs
                                            // the token.
                                            LoginStateInfo loginStateInfo = gson.fromJson(networkResponse.getData(), LoginStateInfo.class);
                                            LoginUtil.login(RegistActivity.this, loginStateInfo);
                                            // taken again, so the avatar's profile update carries the new token
                                            userInfoUtils = new UserInfoUtils(RegistActivity.this);
                                            // currentUserToken must be set before uploadPics runs,
                                            // because the upload request reads it.
                                            currentUserToken = loginStateInfo.getUserToken();
                                            /* 是否有头像要上传 */
                                            if (choosedAvatar != null) {
                                                // The upload runs on a background thread, so the
                                                // activity finishes below without waiting for it.
                                                uploadPics(choosedAvatar);
                                            } else {
                                                DataCleanManager.cleanCustomCache(avatarPath);
                                            }
                                            // A local broadcast tells in-process receivers that a
                                            // sign-in happened; finishThis sends the same action
                                            // after a social login.
                                            LocalBroadcastManager.getInstance(RegistActivity.this).sendBroadcast(new Intent("com.ilikelabapp.Meifu.sign_in"));
                                            finish(RESULT_OK);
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
            }
        });
    }

    /**
     * Rejects more than 10 characters counted before trimming, then rejects input that is blank
     * after trimming; 11 characters fail, three spaces fail, and " a " passes. Each rejection
     * shows a toast.
     */
    private boolean valicateUserName(EditText editText) {
        boolean result = false;
        if (editText.getText().length() > 10) {
            showToast(getResources().getString(R.string.name_below_20));
        } else if (editText.getText().toString().trim().length() == 0) {
            showToast("昵称至少要有一个字！");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Sets only a lower bound: fewer than 6 characters fails with a toast, and there is no upper
     * limit or character rule.
     */
    private boolean valicatePassword(EditText editText) {
        boolean result = true;
        if (editText.getText().length() < 6) {
            showToast(getResources().getString(R.string.over_six));
            result = false;
        }
        return result;
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    /**
     * Starts WeChat authorisation; on completion the token and openId go to the four-argument
     * wechatLogin with provider "weixin", which reports through LoginCallback. Errors and
     * cancellation do nothing, leaving the form shown.
     */
    void wechatLogin() {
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
            public void onAuthError() {

            }

            @Override
            public void onAuthCancel() {

            }
        });
    }

    /**
     * Weibo authorisation: a null token dismisses the dialog and shows an authorisation failure
     * toast; otherwise login with provider "sina" follows the same callback pattern as WeChat.
     */
    void weiboLogin() {
        umSocialAuthUtil.weiboAuth(new WeiboSimpleCallback() {
            @Override
            public void onAuthComplete(String token) {
                showBlockingDialog();
                if (token != null) {
                    weiboLogin(token, "sina", new LoginCallback() {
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
            public void onAuthError() {

            }

            @Override
            public void onAuthCancel() {

            }
        });
    }

    /**
     * Thin wrappers over setEnabled, used by every scene's watchers.
     */
    void setButtonEnable(View button) {
        button.setEnabled(true);
    }

    void setButtonDisenabled(View button) {
        button.setEnabled(false);
    }

    /**
     * Works in two stages: a camera or gallery result starts a square crop that writes to
     * cropped.jpg in the cache, and the crop's own result is then downscaled into avatarPath and
     * shown. Non-OK results, including cancellation, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        Uri destination;
        if (resultCode == RESULT_OK) {
            // Fixed crop target: every crop overwrites the same cache file, which is then copied
            // at reduced size into avatarPath.
            destination = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
            if (resultCode != 0) {
                // 6709: result of the crop screen
                if (requestCode == 6709 && resultCode == RESULT_OK) {
                    if (userAvatar != null) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyyMMddHHmmss");
                        String fileName = dateFormat.format(System.currentTimeMillis());
                        // Clearing first keeps a single avatar file in the folder, and the
                        // timestamp name gives each crop a new file, which matters because ratio
                        // skips writing when the target already exists.
                        DataCleanManager.cleanCustomCache(avatarPath);
                        choosedAvatar = ratio(destination.getPath(), avatarPath + fileName + ".jpg", 720f, 720f);
                        userAvatar.setImageURI(Uri.parse("file://" + choosedAvatar.getAbsolutePath()));
                    }
                } else {
                    switch (requestCode) {
                        case OPEN_CAMERA:
                            // Camera results carry no data here, so the source is the path
                            // recorded before the camera was launched.
                            new Crop(Uri.fromFile(new File(tempCameraCapture.get(0)))).output(destination).asSquare().start(this);
                            break;
                        case OPEN_GELLARY:
                            // The gallery returns the chosen image's content URI in the result
                            // intent's data.
                            Uri source = result.getData();
                            new Crop(source).output(destination).asSquare().start(this);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Persists the pending capture path; onRestoreInstanceState below reads it back into the same
     * list.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ImageSaveUtil.saveCapturePaths(outState, tempCameraCapture);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ImageSaveUtil.restoreCapturePaths(savedInstanceState, tempCameraCapture);
    }

    /**
     * Decodes only the image size first, then picks a whole-number sample size from the height
     * alone: outHeight / pixelH, truncated, with a minimum of 1. A 3000 px high image with 720
     * gives 4, so about 750 px; 500 px high gives 0, raised to 1. A JPEG at quality 100 is written
     * only if desPath does not already exist, and the File for desPath is returned in every case.
     */
    public File ratio(String srcPath, String desPath, float pixelW, float pixelH) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // With inJustDecodeBounds set, this call fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = pixelH;
        int be = (int) (newOpts.outHeight / hh);
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;
        File newDesPath = new File(desPath);
        try {
            if (!newDesPath.exists()) {
                newDesPath.createNewFile();
                FileOutputStream fOut = new FileOutputStream(newDesPath);
                BitmapFactory.Options newOpts1 = new BitmapFactory.Options();
                newOpts1.inJustDecodeBounds = false;
                newOpts1.inPreferredConfig = Bitmap.Config.RGB_565;
                newOpts1.inDither = true;
                // Decoded with newOpts, which carries the computed inSampleSize.
                Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newDesPath;
    }

    /**
     * Runs on a background thread and calls the upload interface synchronously. Files over 2097152
     * bytes (2 MiB) are rejected with a toast. On error code 0, the data's "file" member, when not
     * JSON null, is parsed into FileResponse, and its name and URL are stored as the user's head
     * picture through userInfoUtils.
     */
    @Background
    public void uploadPics(File image) {
        Gson gson = new Gson();
        if (image.length() > 2097152l) {
            showToast(getString(R.string.image_too_large));
        } else {
            UploadPicture uploadPicture = RetrofitFileInstance.getRestAdapter().create(UploadPicture.class);
            NetworkResponse networkResponse = uploadPicture.upload(GetDeviceUniqueId.getId(this), currentUserToken, "user", new TypedFile("image/jpg", image));
            if (networkResponse.getError_code() == 0) {
                System.out.println(networkResponse.getData());
                // The "file" member is checked for JSON null before parsing; a null member shows
                // the error code followed by the message.
                if (!networkResponse.getData().getAsJsonObject().get("file").isJsonNull()) {
                    FileResponse fileResponse = gson.fromJson(networkResponse.getData().getAsJsonObject().get("file"), FileResponse.class);
                    userInfoUtils.updateHeadFace(fileResponse.getFilename(), fileResponse.getUrl());
                } else {
                    showToast(networkResponse.getError_code() + networkResponse.getMessage().toString());
                }
            }
        }
    }

    /**
     * Marked UiThread so social login callbacks can call it from any thread; it sends the same
     * sign-in broadcast as registration and finishes with RESULT_OK.
     */
    @UiThread
    void finishThis() {
        LocalBroadcastManager.getInstance(RegistActivity.this).sendBroadcast(new Intent("com.ilikelabapp.Meifu.sign_in"));
        finish(RESULT_OK);
    }

    /**
     * The back key follows the same tag-based steps as the action bar's left button, and the
     * method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ilikeActionbar.getTitle().getTag().equals(SCENE_REGIST)) {
                finish();
            } else if (ilikeActionbar.getTitle().getTag().equals(SCENE_VERIFY)) {
                transitionToRegistScene();
            } else if (ilikeActionbar.getTitle().getTag().equals(SCENE_COMPLETE)) {
                transitionToVerifyScene();
            }
        }
        return false;
    }
}
