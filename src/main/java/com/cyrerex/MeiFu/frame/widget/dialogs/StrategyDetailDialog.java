/*
 * Presents a web page in a bottom-anchored dialog that spans the screen width and the screen
 * height minus a stored status-bar height, with JavaScript enabled and the dialog exposed to the
 * page under the name "Android". show() plays a background animation once the window appears, and
 * the page closes the dialog by calling setTestResult.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.HomePageFragment;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;

public class StrategyDetailDialog extends Dialog {

    private String url;
    private View background;
    private HomePageFragment fragment;
    private Context context;


    /**
     * Only the four-argument constructor builds the web view and the window layout.
     */
    public StrategyDetailDialog(Context context) {
        super(context);
    }

    public StrategyDetailDialog(Context context, int theme, String url, HomePageFragment fragment) {
        super(context, theme);
        this.context = context;
        this.fragment = fragment;
        // The cast requires the context to be an IlikeActivity; any other context throws
        // ClassCastException here.
        IlikeActivity activity = (IlikeActivity)context;
        View view = LayoutInflater.from(context).inflate(R.layout.strategy_webview_activity, null);
        WebView webView = (WebView)view.findViewById(R.id.webView);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        background = view.findViewById(R.id.background);
        setContentView(view);

        // Falls back to 0 when no status-bar height has been stored, in which case the dialog
        // fills the full screen height.
        int offset = SharedPreferencesUtil.openAppFile(context).getIntFromPrefs("statusbar_height", 0);

        // java和js交互
        webView.getSettings().setJavaScriptEnabled(true);



        webView.loadUrl(url);
        // Registering the dialog under the name Android lets page script call its
        // @JavascriptInterface methods, as in Android.setTestResult(...).
        webView.addJavascriptInterface(this, "Android");

        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(0);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        int w_screen = d.widthPixels; // 屏幕宽（像素）
        int h_screen = d.heightPixels; // 屏幕高（像素）
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = w_screen; // 宽度
        // For example, a 1920-pixel-high screen with a stored offset of 75 gives a 1845-pixel
        // window, and because the gravity is bottom, the status-bar strip at the top stays
        // uncovered.
        lp.height = h_screen-offset; // 高度
        lp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.Dialog_Anim);
    }

    @Override
    public void show() {
        super.show();
        // The animation is loaded after super.show() so it runs on a background view that is
        // already attached.
        Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.anim_strategy_dialog_bg);
        background.setAnimation(anim2);
        background.startAnimation(anim2);

    }

    @JavascriptInterface
    public void setTestResult(String result){
        // Expects text such as "3/10": the part before the first slash becomes begin (3) and the
        // rest becomes end (10). A missing slash makes indexOf return -1 so substring throws, and
        // non-numeric parts throw NumberFormatException; either way the dismiss is skipped.
        int begin = Integer.parseInt(result.substring(0, result.indexOf("/")));
        int end = Integer.parseInt(result.substring(result.indexOf("/") + 1, result.length()));
        this.dismiss();


    }
}
