/*
 * Base screen that shows a web page in a WebView. init reads the url, title and analytics point
 * from the launching intent's extras, builds the action bar and then loads the page. initViews
 * picks the cache mode from the url and sets a client that loads a bundled error page on load
 * errors. The client also refreshes the title when a page finishes and turns order-confirmation
 * pages into a native confirm screen. Pages call back through the JavaScript object named
 * "Android", whose setTestResult hands each result to the subclass's process method.
 */
package com.cyrerex.MeiFu.frame.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrilin.commonUtils.widget.LoadingBlockDialog;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.serviceActivitys.ServiceOrderComfirmActivity_;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.webview_activity)
public abstract class AbsWebViewActivity extends IlikeActivity {
    /**
     * Keys of the launching intent's extras; URL must be present because initData and initViews
     * use it without a check.
     */
    public static String URL = "url";
    public static String TITLE = "title";
    public static String POINT = "point";
    /**
     * Only the listener form of setUpActionbar sets this; onPageFinished updates its title in
     * place, and while it is null rebuilds the whole bar instead.
     */
    private IlikeMaterialActionbar ilikeActionbar;
    @ViewById(R.id.webView)
    public WebView webView;
    public UserInfoUtils userInfoUtils;
    private String url;
    private String webViewTitle;
    private long dialogId;
    private boolean isFirstLoaded=true;

    @AfterViews
    public void init(){
        userInfoUtils=new UserInfoUtils(this);
        super.initData();
        initData();
        setUpActionbar();
        initViews();
    }

    /**
     * get param values from url
     */
    private Map<String, String> getParamValues(String url) {
        // Splits url on "?" and parses the last piece as "&"-separated key=value pairs; a key
        // without "=" maps to an empty string, and values are not decoded. Example: a url ending
        // in "?id=5&doctorId=7&x" yields id=5, doctorId=7 and x mapped to "", while "a=b=c" keeps
        // only b.
        Map<String, String> param = new HashMap<String, String>();
        String strAllParam = "";

        url = url.trim().toString();
        String []arrSplit=null;

        if (url.length() > 1)
        {
            arrSplit = url.split("[?]");
            if (arrSplit.length > 1)
            {
                // With more than one "?", only the text after the last one survives.
                for (int i = 1; i < arrSplit.length; i++)
                {
                    strAllParam = arrSplit[i];
                }
            }
        }
        // With no "?" strAllParam stays empty, so the loop sees a single empty piece.
        arrSplit = strAllParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                param.put(arrSplitEqual[0],arrSplitEqual[1]);//关键参数，赋值
            } else {
                if (arrSplitEqual[0] != "") {
                    //只有参数没有值，值为空
                    param.put(arrSplitEqual[0],"");
                }
            }
        }

        return param;
    }

    @Override
    public void initViews() {
        // a first path segment ending in "c" marks a page that may be served from cache
        StringBuffer temp=new StringBuffer(url);
        // Each pass drops everything up to and including the next "/", so three passes remove the
        // scheme's two slashes and the host, leaving temp at the first path segment.
        for (int i=0;i<3;i++){
            temp=new StringBuffer(temp.substring(temp.indexOf("/")+1,temp.length()));
        }
        // A url with no "/" after that segment keeps whatever cache mode the WebView already had.
        if (temp.toString().contains("/")){
        String inner=temp.substring(0,temp.indexOf("/"));
        if (inner.substring(inner.length()-1,inner.length()).equals("c")){
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
            DebugLog.e(inner.substring(inner.length()-1,inner.length()));
        }
        // Pages under the activity path get a back button that walks the WebView history and
        // closes the screen only from the index page.
        if (url.startsWith(getString(R.string.webPageEndPoint)+"code/activity/")){
            View.OnClickListener leftClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!webView.getUrl().endsWith("/code/activity/index.html")) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            };
            setUpActionbar(leftClickListener);
        }else {
            setUpActionbar();
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with the bundled asset page.
                webView.loadUrl("file:///android_asset/loaderropage/index.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Images stay blocked until a page finishes, so text renders first.
                webView.getSettings().setBlockNetworkImage(false);
                if (ilikeActionbar==null){
                    webViewTitle=webView.getTitle();
                    setUpActionbar();
                }else {
                    if(!webView.getTitle().contains("www.")) {
                        ilikeActionbar.setTitle(webView.getTitle());
                    }
                }
                 // The confirm-order page is never kept: the WebView steps back, a signed-in user
                 // goes to ServiceOrderComfirmActivity_ with id, doctorId and medicineId taken
                 // from that url's query, and others get the login prompt.
                 if (url.contains("/_ConfirmOrder?")){
                     //服务页面，确认下单就跳回
                      webView.goBack();
                      boolean ifLogin=LoginUtil.ifLogin(AbsWebViewActivity.this);
                      if (!ifLogin){
                        showLoginDialog();
                      }else {
                          Map<String, String> params = getParamValues(url);
                          Intent intent = new Intent();
                          intent.setClass(AbsWebViewActivity.this, ServiceOrderComfirmActivity_.class);
                          intent.putExtra(ID, params.get("id"));
                          intent.putExtra("doctorId", params.get("doctorId"));
                          intent.putExtra("medicineId", params.get("medicineId"));
                          intent.putExtra("dataType", "service");
                          startActivity(intent);
                      }
                }
            }
        });
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setDomStorageEnabled(true);//开启本地DOM存储
        // JavaScript is needed for pages to call setTestResult through the "Android" object
        // registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.addJavascriptInterface(this, "Android");
    }

    @Override
    public void initData() {
        // getExtras is used without a null check, so the launching intent must carry extras that
        // include URL.
        url=getIntent().getExtras().getString(URL);
        userPrefer = SharedPreferencesUtil.openUserFile(this);
        appConfig = SharedPreferencesUtil.openAppFile(this);
        currentUserId = userPrefer.getIntFromPrefs("uid",0);
        currentUserToken = userPrefer.getStringFromPrefs("userToken","");
        // Replaces the blocking dialog that the base initData built.
        blockingDialog=new LoadingBlockDialog(this,getResources().getString(R.string.hold_on),false);
        String point=getIntent().getExtras().getString(POINT);
        webViewTitle=getIntent().getExtras().getString(TITLE);
        // A non-empty POINT extra is recorded as an analytics event with value 1.
        if(point!=null&&(!"".equals(point))) {
            MobclickAgent.onEventValue(this,point, UmengUtils.getUmengMap(),1);
        }
    }

    /**
     * Web screens take no action on connectivity changes or on OK child results.
     */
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
     * Exposed to page JavaScript as Android.setTestResult, so it runs on a WebView thread rather
     * than the main thread. One fixed result opens ProductWebDetailActivity_ for a fixed product
     * id; every result, including that one, is then passed to process.
     */
    @JavascriptInterface
    public void setTestResult(String result) {


        if (result.equals("http://www.vendor.example/cpxqu/@id=2930886&source=app&dataType=teMai/viewProductDetail")){
            DebugLog.d(result);
            Intent intent = new Intent(this, ProductWebDetailActivity_.class);
            Bundle bundle = new Bundle();
            intent.putExtra("id", 2930886);
            intent.putExtras(bundle);
            startActivity(intent);
        }


        process(result);

    }



    /**
     * Subclasses handle results sent from the page here, off the main thread.
     */
    public abstract void process(String result);

    /**
     * Keeps the bar in the field so onPageFinished can change its title; the listener handles the
     * left button.
     */
    public void setUpActionbar(View.OnClickListener leftClickListener){
        ilikeActionbar=new IlikeMaterialActionbar(getActionBar(),this,leftClickListener);
        if (webViewTitle!=null){
            ilikeActionbar.setTitle(webViewTitle);
        }
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    public void setUpActionbar(){
        // The local variable shadows the field, so the field stays null and the next page finish
        // rebuilds the bar from the page title.
        IlikeActionbar ilikeActionbar=new IlikeMaterialActionbar(getActionBar(),this);
        if (webViewTitle!=null){
            ilikeActionbar.setTitle(webViewTitle);
        }
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebViewTitle() {
        return webViewTitle;
    }

    public void setWebViewTitle(String webViewTitle) {
        this.webViewTitle = webViewTitle;
    }
}
