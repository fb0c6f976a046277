/*
 * Shows the web page named by the URL extra in a WebView and exposes this activity to the page's
 * JavaScript as "Android". The page calls setTestResult with a "code/name/action" string.
 * viewUserDetails opens the user detail screen with code as uid; replyComment prefills "@name " in
 * the native comment field and raises the keyboard. The send button posts the field's text through
 * an async Retrofit callback. On success the app passes the stored nick, avatar and the text to
 * the page's getMessage function, then clears the field. SoftkeyboardListener judges keyboard
 * visibility from the height gap between the root view and the layout.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.AddSkinConsultation;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.skin_consultation_activity)
public class SkinConsultationActivity extends IlikeActivity {

    /**
     * These action names are compared with the last path segment of the string the page passes to
     * setTestResult.
     */
    private final String ViewUserDetail = "viewUserDetails" ;
    private final String replyComment = "replyComment" ;

    /**
     * Intent extra key that holds the address loaded into the WebView.
     */
    public  static String URL = "url" ;

    @ViewById(R.id.webView)
    WebView webView;

    @ViewById(R.id.comment_edit_text)
    EditText commentEditText ;
    @ViewById(R.id.sent_button)
    TextView setButton ;
    @ViewById(R.id.root_layout)
    LinearLayout rootLayout ;
    
    private InputMethodManager imm ;
    private SoftkeyboardListener softkeyboardListener ;

    private boolean ifJoinedGroup = false ;

    private int softKeyCode = 0 ;
    private String currentAtUserId;

    /**
     * Runs after view injection, so rootLayout is non-null when initData builds the keyboard
     * listener.
     */
    @AfterViews
    void init(){
        initData();
        initViews();
        setUpActionbar();
    }


    @Override
    public void initData() {
        super.initData();
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        softkeyboardListener = new SoftkeyboardListener(this,rootLayout) ;

    }

    @Override
    public void initViews() {
        // The intent must carry extras, or getExtras() is null and this call throws.
        String url = getIntent().getExtras().getString(URL) ;
        setUpActionbar();
        // On a load error the page is replaced with a page bundled in the app's assets.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.loadUrl("file:///android_asset/loaderropage/index.html");
            }
        });

/** webView 设置支持javaScript脚本 **/
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(url);

        // Only methods marked @JavascriptInterface, here setTestResult, can be called through the
        // "Android" object on current Android versions.
        webView.addJavascriptInterface(this, "Android");
        // Touching the page hides the keyboard; returning false still lets the WebView handle the
        // touch for scrolling and links.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
                return false ;
            }
        });
    }
    @UiThread
    void setUpActionbar(){
        IlikeFancyButtonActionbar ai = new IlikeFancyButtonActionbar(getActionBar(),this);
        ai.setTitle("美肤家");
    }

    @JavascriptInterface
        public void setTestResult(String url){
            String action = url.substring(url.lastIndexOf("/") +1 ,url.length()) ;

            String code = url.substring(0,url.indexOf("/"));
            String name = url.substring(url.indexOf("/")+1,url.lastIndexOf("/")) ;
            if (action.equals(ViewUserDetail)){
                Intent intent = new Intent();
                intent.setClass(this, UserDetailActivity_.class);
                Bundle b = new Bundle();
                b.putInt("uid",Integer.parseInt(code));
                intent.putExtras(b);
                startActivity(intent);
            }else if (action.equals(replyComment)){
                currentAtUserId  = code ;
                setEditText("@"+name+" ");
                popUpKey();
            }
    }


    @UiThread
    void popUpKey(){
        // toggleSoftInput shows the keyboard when it is hidden; the guard keeps it from closing
        // one the listener already reports as open.
        if (!softkeyboardListener.isSoftkeyboardShowing)
            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @UiThread
    void setEditText(Object o){
        commentEditText.setText(o.toString());
    }

    @Click(R.id.sent_button)
    void sentComment(){
        sentComment(commentEditText.getText().toString());
    }
    /**
     * Asynchronous: on failure nothing happens and the field keeps its text.
     */
    private void sentComment(String comment){


        AddSkinConsultation addSkinConsultation = RetrofitInstance.getRestAdapter().create(AddSkinConsultation.class);
        Callback<NetworkResponse> callback = new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // Nick and avatar come from user preferences and default to empty strings.
                String name = userPrefer.getStringFromPrefs("nick","");
                String src = userPrefer.getStringFromPrefs("headface","");
                setCommentVisible(name,src);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        addSkinConsultation.sentStrategyComment(currentUserToken,comment,callback);
    }

    @UiThread
    void setCommentVisible(String name,String src){
        // Builds a javascript: URL that calls the page's getMessage with three single-quoted
        // arguments; the text is read from the field again at this point. The field is then
        // cleared and the keyboard hidden.
        webView.loadUrl("javascript:getMessage('" + escapeJs(name) +"','" + escapeJs(src) + "','" +escapeJs(commentEditText.getText().toString()) + "')");
        commentEditText.setText("");
        imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
    }

    // escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // A null value stays null, which string concatenation then writes as the word null inside
        // the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added before quotes and newlines are
        // not doubled again; for example it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void networkReconnect() throws NullPointerException { }
    @Override
    public void networkDisconnect() throws NullPointerException { }
    @Override
    public void notifyContent() { }


    /**
     * Treats the keyboard as open when the root view is taller than the layout by more than the
     * status bar plus the action bar.
     */
    private class SoftkeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public boolean isSoftkeyboardShowing = false;
        public int softkeyboardHeight = 0;
        private Context context;
        private View rootView;
        private int statusbarHeight;
        private int actionbarHeight;
        /**
         * Starts at -1 so the first layout pass is always evaluated; later passes with the same
         * gap are skipped.
         */
        private int lastheightDiff = -1 ;

        public SoftkeyboardListener(Context context, View rootView) {
            super();
            this.context = context;
            this.rootView = rootView;
            // Status bar height comes from stored app config, or 0 if never saved; the context
            // must be an IlikeActivity for this cast.
            statusbarHeight = ((IlikeActivity) context).appConfig.getIntFromPrefs("statusbar_height", 0);
            // The action bar is taken as 50 dp converted to pixels.
            actionbarHeight = DensityUtil.dip2px(context, 50);

        }

        @Override
        public void onGlobalLayout() {
            int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
            if (heightDiff != lastheightDiff) {
                lastheightDiff = heightDiff ;
                // With a status bar of 75 px and an action bar of 150 px, a gap of 900 means the
                // keyboard is showing with a height of 675. A gap of 225 means hidden, and
                // softkeyboardHeight keeps its last value.
                if (heightDiff > (statusbarHeight + actionbarHeight)) {
                    isSoftkeyboardShowing = true;
                    softkeyboardHeight = heightDiff - (statusbarHeight + actionbarHeight);
                } else {
                    isSoftkeyboardShowing = false;
                }
            }
        }

    }
}
