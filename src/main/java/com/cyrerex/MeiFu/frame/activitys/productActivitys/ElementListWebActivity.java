/*
 * Shows a web page whose address comes from the launching intent's "url" extra, with JavaScript on
 * and this activity exposed to the page under the name "Android". When page script calls
 * setTestResult with an element id, a second web view screen opens on the endpoint's
 * "cf/index.html" page with that id as the eid query parameter. The action bar title comes from
 * the "title" extra, or from a string resource when that extra is absent.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.webview_activity)
public class ElementListWebActivity extends IlikeActivity {

    public static String URL = "url";
    public static String TITLE = "title";

    @ViewById(R.id.webView)
    WebView webView;

    @Override
    @AfterViews
    public void initViews() {
        initData();
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString(URL);
        setUpActionbar();

        // JavaScript must be enabled for the page to reach the bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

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

    /**
     * Called from page script as Android.setTestResult(id); for id "12" the new screen loads the
     * endpoint followed by "cf/index.html?eid=12".
     */
    @JavascriptInterface
    public void setTestResult(String eId) {

        Intent intent = new Intent();
        intent.setClass(ElementListWebActivity.this, WebViewActivity_.class);
        Bundle bundle = new Bundle();
        String webPageEndPoint = getString(R.string.webPageEndPoint);
        String url = webPageEndPoint + "cf/" + "index.html" + "?eid=" + eId;
        bundle.putString(WebViewActivity.URL, url);
        bundle.putString(WebViewActivity.TITLE, "成分详情");
        intent.putExtras(bundle);
        startActivity(intent);

    }

    private void setUpActionbar() {
        IlikeActionbar actionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        // The resource title is used only when the extra is null; an empty string is still shown
        // as the title.
        if (getIntent().getExtras().getString(TITLE) != null) {
            actionbar.setTitle(getIntent().getExtras().getString(TITLE));
        } else {
            actionbar.setTitle(getResources().getString(R.string.actionbar_strategy_detial));
        }
    }

}
