/*
 * Bridges page script to native screens: a MainPageActivity passes itself in, and script calls
 * setTestResult with a string whose contents pick what to open. A string containing
 * "boniaosuanService" opens one fixed web page and nothing else. Otherwise each other token is
 * checked in turn, so one string can start several screens. The customer-service token opens the
 * Unicorn support screen, first pushing options whose avatar getHeadImage reads from the user
 * preferences file when the user is logged in.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.StoreFragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

/**
 * H5调用Android方法的类
 */
public class TemaiWebViewAction {

    /**
     * Host activity used as the Context for every Intent, toast and preference lookup, and as the
     * target of showLoginDialog; set once by the constructor.
     */
    MainPageActivity context;

    public TemaiWebViewAction(MainPageActivity context) {
        this.context = context;
    }



    @JavascriptInterface
    public void setTestResult(String data) {
        String url = "http://www.shop.example/cpxqq/?id=" + data.split("/")[0] + "&source=app&token=YOUR_TOKEN&skin=1330";
        // This check wins over all others: when it matches, the else block holding the remaining
        // tokens is never reached.
        if (data.contains("boniaosuanService")){
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putString(AbsWebViewActivity.URL, "http://www.shop.example/code/activity/index.html");
            bundle.putString(AbsWebViewActivity.TITLE, "平价注射玻尿酸");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }else{
        // The tokens below are independent ifs, not else-ifs, so a string holding both "msgzt" and
        // "cpyst" starts two WebView screens, one after the other.
        if (data.contains("viewProductDetail")) {
            Intent intent = new Intent(context, ProductWebDetailActivity_.class);
            Bundle bundle = new Bundle();
            // The product id is the text before the first slash, e.g. "128/viewProductDetail"
            // gives 128; a non-numeric prefix makes parseInt throw NumberFormatException.
            intent.putExtra("id", Integer.parseInt(data.split("/")[0]));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        if (data.contains("msgzt")){
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putString(AbsWebViewActivity.URL, "http://www.shop.example/msgzt/index.html");
            bundle.putString(AbsWebViewActivity.TITLE, "");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        if (data.contains("cpyst")){
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putString(AbsWebViewActivity.URL, "http://www.shop.example/cpyst/");
            bundle.putString(AbsWebViewActivity.TITLE, "");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        if (data.contains("customerService")){
            // A logged-out user gets the login dialog, and the support screen is still opened with
            // whatever options Unicorn already holds.
            if(!LoginUtil.ifLogin(context)){
                context.showLoginDialog();
                if (!Unicorn.isServiceAvailable()) {
                    Toast.makeText(context, "客服初始化失败", Toast.LENGTH_LONG).show();
                } else {
                    ConsultSource source = new ConsultSource("", "", null);
                    source.productDetail = null;
                    Unicorn.openServiceActivity(context, "美小家", source);
                }
            } else {
                // Options are rebuilt on each request so the avatar reflects the current HEADFACE
                // value before the screen opens.
                Unicorn.updateOptions(options());
                if (!Unicorn.isServiceAvailable()) {
                    Toast.makeText(context, "客服初始化失败", Toast.LENGTH_LONG).show();
                } else {
                    ConsultSource source = new ConsultSource("", "", null);
                    source.productDetail = null;
                    Unicorn.openServiceActivity(context, "美小家", source);
                }
            }
        }
        }
    }

    //客服配置
    private YSFOptions options()
    {
        // Builds fresh options on each call: default notification and power-saving configs, plus a
        // UI customization whose right-hand avatar is the user's head image URL.
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.savePowerConfig = new SavePowerConfig();
        UICustomization uiCustomization = new UICustomization();

        uiCustomization.rightAvatar = getHeadImage();
        options.uiCustomization = uiCustomization;
        return options;
    }
    //获取用户头像
    public String getHeadImage(){
        final SharedPreferences sp = context.getApplication().getSharedPreferences("URL", 0);
        sp.getString("url", "");

        UserInfoUtils userInfoUtils = new UserInfoUtils(context);
        userInfoUtils.getHeadface();
        // The returned avatar URL comes from the HEADFACE key of the user preferences file, or an
        // empty string when the key is absent.
        SharedPreferencesUtil pre = SharedPreferencesUtil.openUserFile(context);
        String url1 = pre.getStringFromPrefs("HEADFACE", "");
        DebugLog.e(url1+"---");
        return url1;
    }
}
