/*
 * Shows a web page in a WebView and passes values sent back by the page's script to subclasses.
 * AndroidAnnotations injects webView and runs initViews once the layout is bound, so url must
 * already be set, as subclasses do in onCreate. initViews chooses a cache mode from the url, adds
 * an error page, enables JavaScript, loads the page and exposes the fragment to scripts as
 * Android, whose setTestResult calls process. Lifecycle hooks report page timing to analytics and
 * cancel background network tasks on stop.
 */
package com.cyrerex.MeiFu.frame.fragments.webViewFragment;

import android.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.webview_activity)
public abstract class AbsWebViewFragment extends Fragment {

    @ViewById
    public WebView webView;

    public String url;
    public static String URL = "url";
    public IlikeActivity fragmentPagerActivity;
    public SharedPreferencesUtil userPrefer;

    @AfterViews
    public void initViews() {
        initData();
        // 取url第三个"/"之后的路径段，末字符为"c"时优先使用缓存
        StringBuffer temp = new StringBuffer(url);
        for (int i = 0; i < 3; i++) {
            temp = new StringBuffer(temp.substring(temp.indexOf("/") + 1, temp.length()));
        }
        String inner = temp.substring(0, temp.indexOf("/"));

        if (inner.substring(inner.length() - 1, inner.length()).equals("c")) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        DebugLog.e(
                inner.substring(inner.length() - 1, inner.length())
        );
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On any load error the bundled asset error page replaces the content.
                webView.loadUrl("file:///android_asset/loaderropage/index.html");
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        webView.addJavascriptInterface(this, "Android");

    }

    /**
     * Callable from page script; it runs on a WebView thread, not the UI thread.
     */
    @JavascriptInterface
    public void setTestResult(String result) {
        process(result);
    }

    public abstract void process(String result);

    public void initData() {
        fragmentPagerActivity = (IlikeActivity) getActivity();
        userPrefer = fragmentPagerActivity.userPrefer;
    }

    @Override
    public void onStop() {
        super.onStop();
        BackgroundExecutor.cancelAll("network", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebView");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebView");
        MobclickAgent.onPause(getActivity());
    }

    public abstract void refreshData();

    public abstract void networkReconnect() throws NullPointerException;

    public abstract void networkDisconnect() throws NullPointerException;

}
