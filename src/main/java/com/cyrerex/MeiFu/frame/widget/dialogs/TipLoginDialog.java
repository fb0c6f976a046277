/*
 * Shows a full-screen login prompt offering WeChat, Weibo and phone sign-in plus registration,
 * built on the host IlikeActivity, which supplies preferences, the blocking progress dialog,
 * toasts and the server login calls. The constructor inflates the layout, wires every button and
 * sizes the window to the display. A social login shows the blocking dialog, runs third-party
 * authorisation through UMSocialAuthUtil, then passes the token to the host activity. On success
 * it records the login type, sends a local sign-in broadcast and closes. Every callback path hides
 * the blocking dialog again.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cyrilin.umengComponents.socialAuthUtil.UMSocialAuthUtil;
import com.cyrilin.umengComponents.socialAuthUtil.WechatSimpleCallback;
import com.cyrilin.umengComponents.socialAuthUtil.WeiboSimpleCallback;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.RegistActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SignInActivity_;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;

public class TipLoginDialog extends Dialog {

    /**
     * Built on the host activity; its wexinAuth and weiboAuth calls start the third-party
     * authorisation whose callbacks drive the rest of each login.
     */
    private UMSocialAuthUtil umSocialAuthUtil;
    /**
     * Set false when a social login starts or fails, and true only inside a loginSuccess callback.
     */
    private boolean isUmengLogin;
    /**
     * Taken from the host activity rather than created here; after a successful login its
     * login_type key holds WEIXIN or WEIBO.
     */
    private SharedPreferencesUtil userPrefer;

    Context context;
    IlikeActivity ilikeActivity;
    public final static String WEIXIN = "weixin";
    public final static String WEIBO = "weibo";
    public final static String PHONE = "phone";
    public final static int TYPE_LOGIN = 0;
    public final static int TYPE_UPDATE_TOKEN = 1;

    LinearLayout lin_weixin_login, lin_weibo_login, lin_phone_login;

    public TipLoginDialog(Context context) {
        super(context, R.style.Tip_Login_Dialog);
        this.context = context;
        // Precondition: the dialog must be built from an IlikeActivity, because this cast throws
        // otherwise and every login step goes through that activity.
        ilikeActivity = (IlikeActivity) context;

        umSocialAuthUtil = new UMSocialAuthUtil(ilikeActivity);
        userPrefer = ilikeActivity.userPrefer;

        // An analytics event with value 1 is counted on each construction, whether or not the
        // dialog is then shown.
        MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_loginin), UmengUtils.getUmengMap(), 1);

        View dialogContent = LayoutInflater.from(context).inflate(R.layout.tip_login_dialog, null);

        lin_weixin_login = (LinearLayout) dialogContent.findViewById(R.id.lin_weixin_login);
        lin_weibo_login = (LinearLayout) dialogContent.findViewById(R.id.lin_weibo_login);
        lin_phone_login = (LinearLayout) dialogContent.findViewById(R.id.lin_phone_login);

        lin_weixin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatLogin();
            }
        });

        lin_weibo_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weiboLogin();
            }
        });

        lin_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone sign-in opens the sign-in screen and closes this dialog at once, with no
                // delayClick, unlike close and register.
                Intent intent = new Intent();
                intent.setClass(context, SignInActivity_.class);
                context.startActivity(intent);
                dismiss();
            }
        });


        setContentView(dialogContent);


        View cancel = dialogContent.findViewById(R.id.close);

        // Close and register go through the activity's delayClick with 200 instead of acting
        // directly.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((IlikeActivity) context).delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        dismiss();
                    }
                }, 200);
            }
        });

        /**
         * 注册账号
         */
        View regist = dialogContent.findViewById(R.id.new_account_button);
        regist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((IlikeActivity) context).delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(context, RegistActivity_.class);
                        context.startActivity(intent);
                        dismiss();
                    }
                }, 200);
            }
        });

        // The window takes the display's full pixel size, for example 1080 by 1920, so it covers
        // the whole screen whatever size the style would give.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;

        lp.width = w_screen;
        lp.height = h_screen;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Hides nothing itself on entry: the blocking dialog shown here must be hidden by whichever
     * callback fires, which each one below does.
     */
    void wechatLogin() {
        isUmengLogin = false;
        ilikeActivity.showSoftBlockingDialog();
        umSocialAuthUtil.wexinAuth(new WechatSimpleCallback() {
            @Override
            public void onAuthComplete(String accessToken, String openId) {

                // Authorisation supplies only the token and openId; the server login is left to
                // the host activity, tagged WEIXIN.
                ilikeActivity.wechatLogin(accessToken, openId, WEIXIN, new IlikeActivity.LoginCallback() {
                    @Override
                    public void loginSuccess() {
                        ilikeActivity.dismissSoftBlockingDialog();
                        userPrefer.saveStringToPrefs("login_type", WEIXIN);
                        isUmengLogin = true;
                        // Listeners registered with LocalBroadcastManager for the sign-in action
                        // hear of the login within this app only; the dialog then closes.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ilikelabapp.Meifu.sign_in"));
                        dismiss();
                    }

                    @Override
                    public void loginFailed() {
                        isUmengLogin = false;
                        ilikeActivity.dismissSoftBlockingDialog();
                    }
                });
            }

            // Cancel and error only hide the blocking dialog, leaving this dialog open for another
            // attempt.
            @Override
            public void onAuthCancel() {
                ilikeActivity.dismissSoftBlockingDialog();
            }

            @Override
            public void onAuthError() {
                ilikeActivity.dismissSoftBlockingDialog();
            }
        });
    }

    /**
     * Same flow as wechatLogin, except authorisation yields only an access token, which may be
     * null.
     */
    void weiboLogin() {
        ilikeActivity.showSoftBlockingDialog();

        isUmengLogin = false;

        umSocialAuthUtil.weiboAuth(new WeiboSimpleCallback() {
            @Override
            public void onAuthComplete(String accessToken) {
                // A null token counts as failed authorisation: the blocking dialog is hidden and
                // the authorize_failed toast shown, with this dialog left open.
                if (accessToken != null) {
                    // The host call is tagged "sina", while the value saved to login_type
                    // afterwards is WEIBO.
                    ilikeActivity.weiboLogin(accessToken, "sina", new IlikeActivity.LoginCallback() {
                        @Override
                        public void loginSuccess() {
                            ilikeActivity.dismissSoftBlockingDialog();
                            userPrefer.saveStringToPrefs("login_type", WEIBO);
                            isUmengLogin = true;
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ilikelabapp.Meifu.sign_in"));
                            dismiss();
                        }

                        @Override
                        public void loginFailed() {
                            isUmengLogin = false;
                            ilikeActivity.dismissSoftBlockingDialog();
                        }
                    });

                }else {
                    isUmengLogin = false;
                    ilikeActivity.dismissSoftBlockingDialog();
                    ilikeActivity.showToast(ilikeActivity.getString(R.string.authorize_failed));
                }

            }

            @Override
            public void onAuthCancel() {
                ilikeActivity.dismissSoftBlockingDialog();
            }

            @Override
            public void onAuthError() {
                ilikeActivity.dismissSoftBlockingDialog();
            }
        });
    }
}
