/*
 * Hosts a skin-type questionnaire page in a WebView with JavaScript enabled and exposes this
 * activity to the page as the "Android" object. When the page calls setTestResult, the skin string
 * is put in an Intent extra under SKIN_TYPE and passed with RESULT_OK to the two-argument finish.
 * A page load error loads a bundled asset error page in its place.
 */
package com.cyrerex.MeiFu.frame.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.UserInfoCollectionActivity_;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 皮肤类型测试界面
 */
@EActivity(R.layout.test_skin_type_activity)
public class TestSkinTypeActivity extends IlikeActivity {

    /**
     * Extra key under which the skin result travels back in the result intent.
     */
    public static final String SKIN_TYPE = "skin_type";

    @ViewById(R.id.webView)
    WebView webView;

    @AfterViews
    @Override
    public void initViews() {
        initData();
        setUpActionbar();
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error switches the view to the bundled local error page.
                webView.loadUrl("file:///android_asset/loaderropage/index.html");
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://203.0.113.10/question/skintest.html");
        webView.addJavascriptInterface(this, "Android");

    }

    @Override
    public void initData() {
        super.initData();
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

    @JavascriptInterface
    public void setTestResult(String skin) {
        Intent intent = new Intent();
        intent.setClass(this, UserInfoCollectionActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString(SKIN_TYPE, skin);
        intent.putExtras(bundle);
        finish(Activity.RESULT_OK, intent);
    }

    private void setUpActionbar() {
        IlikeActionbar bar = new IlikeFancyButtonActionbar(getActionBar(), this);
        // The title text comes from the string resource.
        bar.setTitle(getResources().getString(R.string.actionbar_test_skin_type));
    }

}
