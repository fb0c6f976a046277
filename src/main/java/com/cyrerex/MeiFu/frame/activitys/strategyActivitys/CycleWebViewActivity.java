/*
 * Shows a web page whose address comes from the launching intent's "url" extra, falling back to a
 * bundled error page when loading fails. Scripts on the page can call setTestResult through the
 * object exposed as "Android", which opens SkinConsultationActivity_ with a consultation page
 * address built from the current user's token and id.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.webview_activity)
public class CycleWebViewActivity extends IlikeActivity{

    @ViewById(R.id.webView)
    WebView webView;

    @Override
    @AfterViews
    public void initViews() {
        initData();
        // getExtras() returns null when the intent has no extras, so launching without a "url"
        // extra fails here.
        String url = getIntent().getExtras().getString("url");
        Log.d("Msg",url);
        setUpActionbar();
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with the bundled asset page.
                webView.loadUrl("file:///android_asset/loaderropage/index.html");
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // Only methods marked @JavascriptInterface, here setTestResult, are callable from page
        // scripts through the name "Android".
        webView.addJavascriptInterface(this,"Android");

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

    /**
     * Called by page scripts, not on the main thread; the address is the webPageEndPoint string
     * followed by the consultation path with token and uid query parameters.
     */
    @JavascriptInterface
    public void setTestResult(final String result) {
        Intent intent = new Intent();
        intent.setClass(this, SkinConsultationActivity_.class);
        Bundle bundle = new Bundle();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getString(R.string.webPageEndPoint));
        urlBuilder.append("wwmfj/index.html?token=");
        urlBuilder.append(currentUserToken);
        urlBuilder.append("&uid=");
        urlBuilder.append(currentUserId);
        bundle.putString(SkinConsultationActivity.URL, urlBuilder.toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getResources().getString(R.string.actionbar_cycle_detial));
    }



}
