/*
 * Shows one strategy page in a WebView and lets that page's script drive native navigation.
 * initViews runs after view injection. It loads the URL passed in the launching intent, swaps to a
 * bundled error page when loading fails, and registers this activity as the script object
 * "Android". The page then calls setTestResult with a slash-separated string. That call either
 * opens the skin consultation page with the current user's token and id, opens a product list for
 * a parsed object id, or broadcasts a checked-state change for the strategy whose id came in the
 * intent.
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
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductListActivity_;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyCheckedDetector.StrategyCheckedChangeUpdateObservable;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.strategy_detail_activity_web)
public class StrategyDetailWebActivity extends IlikeActivity {
    /**
     * Extra keys the launcher must use: URL is required, TITLE is optional, and ID is read only
     * when the page reports checkStrategy.
     */
    public static String URL = "url";
    public static String TITLE = "title";
    public static String ID = "id";

    @ViewById(R.id.webView)
    WebView webView;

    @AfterViews
    public void initViews() {
        initData();
        String url = getIntent().getExtras().getString(URL);
        Log.d("Url", url);
        setUpActionbar();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with a local asset page instead of the
                // WebView's default error view.
                webView.loadUrl("file:///android_asset/loaderropage/index.html");
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // Exposes this activity to page script as window.Android; on API 17 and later only methods
        // marked @JavascriptInterface, here setTestResult, can be called from the page.
        webView.addJavascriptInterface(this, "Android");
    }


    public void networkReconnect() throws NullPointerException {

    }

    public void networkDisconnect() throws NullPointerException {

    }

    public void notifyContent() {
    }

    public void initData() {
        super.initData();
    }

    // Called from the page's script with a result of the form "action/middleCode/code".
    @JavascriptInterface
    public void setTestResult(String result) {
        // The split needs at least two slashes, otherwise middleCode's start index passes its end
        // and substring throws. For "searchProduct/12/3", code is "3", middleCode is "12" and
        // action is "searchProduct"; with "a/b/c/d" the middle part keeps its inner slash as
        // "b/c".
        String code = result.substring(result.lastIndexOf("/") + 1, result.length());
        String middleCode = result.substring(result.indexOf("/") + 1, result.lastIndexOf("/"));
        String action = result.substring(0, result.indexOf("/"));
        if(action.equals("startConsult")) {
            Intent intent = new Intent();
            intent.setClass(this, SkinConsultationActivity_.class);
            Bundle bundle = new Bundle();
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(getString(R.string.webPageEndPoint));
            urlBuilder.append("wwmfj/index.html?");
            urlBuilder.append("token=");
            urlBuilder.append(currentUserToken);
            urlBuilder.append("&");
            urlBuilder.append("uid=");
            urlBuilder.append(currentUserId);
            bundle.putString(SkinConsultationActivity.URL, urlBuilder.toString());
            intent.putExtras(bundle);
            startActivity(intent);
        }else if(action.equals("searchProduct")){
            Intent intent = new Intent();
            intent.setClass(this, ProductListActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putInt("typeId", 5);
            // middleCode must be a decimal integer or parseInt throws NumberFormatException;
            // typeId is fixed at 5 for this search.
            bundle.putInt("objectId", Integer.parseInt(middleCode));
            bundle.putString("objectName", "");
            intent.putExtras(bundle);
            startActivity(intent);
        }else if(action.equals("checkStrategy")){
            // Bundle.getInt yields 0 when the ID extra is absent, so observers then receive
            // strategy id 0.
            int id = getIntent().getExtras().getInt(ID);
            StrategyCheckedChangeUpdateObservable.getInstance().notifyObservers(id, Integer.parseInt(code));
        }
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        // Without a TITLE extra the title falls back to the string resource.
        if (getIntent().getExtras().getString(TITLE) != null) {
            ilikeActionbar.setTitle(getIntent().getExtras().getString(TITLE));
        } else ilikeActionbar.setTitle(getResources().getString(R.string.actionbar_strategy_detial));
    }
}
