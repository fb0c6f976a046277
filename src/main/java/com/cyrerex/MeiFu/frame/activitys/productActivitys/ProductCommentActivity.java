/*
 * Hosts a product discussion page in a WebView, with a native comment box below it, and bridges
 * the two through a JavaScript interface named "Android". On start it reads the product id from
 * the intent and asks the server whether the current user belongs to that product's discussion
 * group; the answer, and later join and leave calls, set the ifJoinedGroup flag and redraw the
 * action bar and join button from it. Taps in the page reach setTestResult, which either opens a
 * user's profile or prefills an "@name " reply. isSystemAt and currentAtUserId then hold that
 * reply target until the comment is sent or the prefix is edited. After a successful post, the
 * comment is pushed back into the page through its getMessage function.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.IfJoinGroup;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.AddProductComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.AddUserProductDiscussGroup;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.CancelUserProductDiscussGroup;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.CheckUserProductDiscussGroup;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.product_comment_activity)
public class ProductCommentActivity extends IlikeActivity {

    /**
     * Action names matched against the last "/"-separated segment of the string the page passes to
     * setTestResult.
     */
    private final String ViewUserDetail = "viewUserDetails";
    private final String replyComment = "replyComment";

    @ViewById(R.id.root_layout)
    LinearLayout rootLayout;

    @ViewById(R.id.join_group)
    View joinGroup;

    @ViewById(R.id.webView)
    WebView webView;

    @ViewById(R.id.comment_edit_text)
    EditText commentEditText;

    @ViewById(R.id.sent_button)
    TextView setButton;

    /**
     * Intent extra key under which the page address arrives; initViews loads whatever string it
     * holds.
     */
    public static String URL = "url";

    private InputMethodManager imm;
    private SoftkeyboardListener softkeyboardListener;
    private int softKeyCode = 0;

    private int pid;
    /**
     * Starts false, so the bar and join button are drawn for a non-member until the server's
     * answer arrives.
     */
    private boolean ifJoinedGroup = false;

    /**
     * Numeric user id kept as a string and parsed with Integer.parseInt when a reply is sent;
     * isSystemAt is true only while the box holds a prefix set by setTestResult.
     */
    private String currentAtUserId;
    private boolean isSystemAt = false;

    @AfterViews
    void init() {
        // initData starts the membership query first. setUpActionbar is also called inside
        // initViews and again from the query callback, so the bar is rebuilt each time.
        initData();
        initViews();
        setUpActionbar();
    }

    @Override
    public void initData() {
        super.initData();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getExtras() must be non-null; Bundle.getInt gives 0 when "pid" is absent.
        pid = getIntent().getExtras().getInt("pid");
        softkeyboardListener = new SoftkeyboardListener(this, rootLayout);
        // Asynchronous; the result is applied later in the Retrofit callback, not before
        // initViews.
        getIfJoinedGroup();
    }

    @Override
    public void initViews() {
        setJoinGroupButton();
        // Guards the "@name " prefix so it behaves as one unit that the user cannot partly edit.
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("Msg", start + " " + count + " " + after + s.toString());
                // One character is about to be removed inside the prefix, at or before its first
                // space. The whole prefix is dropped: for "@Amy hello", deleting "y" at start 3
                // (space at 4) leaves "hello", and the page clears its selection.
                if (count == 1 && s.toString().indexOf("@") == 0 && isSystemAt) {
                    int i = s.toString().indexOf(" ");
                    if (start <= i) {
                        commentEditText.setText(s.toString().substring(i + 1, s.length()));
                        webView.loadUrl("javascript:clearSelectedUser()");
                    }
                }
                // Pure insertion (nothing removed) inside the prefix ends reply mode through
                // clearUserAt but keeps the text.
                if (count == 0 && s.toString().indexOf("@") == 0 && isSystemAt) {
                    int i = s.toString().indexOf(" ");
                    if (start <= i) {
                        clearUserAt();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "@" typed into an empty box ends any reply mode, so a hand-typed "@" is
                // never sent as a reply.
                if (start == 0 && before == 0 && count == 1 && s.toString().equals("@")) {
                    clearUserAt();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        String url = getIntent().getExtras().getString(URL);
        setUpActionbar();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with the bundled error page.
                webView.loadUrl("file:///android_asset/loaderropage/index.html");
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // On API level 17 and above, the page can call only this activity's methods marked
        // @JavascriptInterface.
        webView.addJavascriptInterface(this, "Android");
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the WebView still handle the touch; the keyboard is only
                // hidden.
                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
                return false;
            }
        });
    }

    @UiThread
    void clearUserAt() {
        webView.loadUrl("javascript:clearSelectedUser()");
        isSystemAt = false;
    }

    @UiThread
    void setUpActionbar() {
        IlikeActionbar ilikeActionbar;
        if (ifJoinedGroup) {
            ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this, "退出", true);
            ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    canclDiscussGroup();
                }
            });
        } else {
            ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        }
        ilikeActionbar.setTitle("讨论");
    }

    /**
     * Asks the server for membership. On success the data is decoded as IfJoinGroup and the UI is
     * redrawn; on failure the flag keeps its current value.
     */
    private void getIfJoinedGroup() {
        CheckUserProductDiscussGroup checkUserProductDiscussGroup = RetrofitInstance.getRestAdapter()
                .create(CheckUserProductDiscussGroup.class);
        checkUserProductDiscussGroup.checkUserProductDiscussGroup(currentUserToken, pid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                Gson gson = new Gson();
                IfJoinGroup ifJoinGroup = gson.fromJson(networkResponse.getData(), IfJoinGroup.class);
                ifJoinedGroup = ifJoinGroup.isJoinGroup();
                setUpActionbar();
                setJoinGroupButton();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @UiThread
    void setJoinGroupButton() {
        if (ifJoinedGroup)
            joinGroup.setVisibility(View.GONE);
        else
            joinGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @JavascriptInterface
    public void setTestResult(String url) {
        String getDirect = url.substring(url.lastIndexOf("/") + 1, url.length());
        String id = url.substring(0, url.indexOf("/"));
        String name = url.substring(url.indexOf("/") + 1, url.lastIndexOf("/"));
        if (getDirect.equals(ViewUserDetail)) {
            Intent intent = new Intent();
            intent.setClass(ProductCommentActivity.this, UserDetailActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putInt("uid", Integer.parseInt(id));
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (getDirect.equals(replyComment)) {
            currentAtUserId = id;
            // The text change is posted to the UI thread, while isSystemAt is set at once, so the
            // flag is already true when the watcher sees the new prefix.
            setEditText("@" + name + " ");
            isSystemAt = true;
            popUpKey();
        }
    }

    @UiThread
    void popUpKey() {
        if (!softkeyboardListener.isSoftkeyboardShowing) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @UiThread
    void setEditText(Object s) {
        commentEditText.setText(s.toString());
    }

    @Override
    public void notifyContent() {
    }

    /**
     * 加入评论组
     */
    @Click(R.id.join_group)
    void joinGroup() {
        joinDiscussGroup();
    }

    /**
     * Only error_code 0 counts as joined. Other codes and transport failures leave the flag and UI
     * unchanged.
     */
    private void joinDiscussGroup() {
        AddUserProductDiscussGroup addUserProductDiscussGroup = RetrofitInstance.getRestAdapter()
                .create(AddUserProductDiscussGroup.class);
        addUserProductDiscussGroup.addUserProductDiscussGroup(currentUserToken, pid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    ifJoinedGroup = true;
                    setUpActionbar();
                    setJoinGroupButton();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * 退出评论组
     */
    private void canclDiscussGroup() {
        CancelUserProductDiscussGroup cancelUserProductDiscussGroup = RetrofitInstance.getRestAdapter()
                .create(CancelUserProductDiscussGroup.class);
        cancelUserProductDiscussGroup.cancelUserProductDiscussGroup(currentUserToken, pid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    ifJoinedGroup = false;
                    setUpActionbar();
                    setJoinGroupButton();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Click(R.id.sent_button)
    void sentComment() {
        sentComment(commentEditText.getText().toString());
    }

    private void sentComment(String message) {
        AddProductComment addProductComment = RetrofitInstance.getRestAdapter().create(AddProductComment.class);
        final Callback<NetworkResponse> callback = new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // On success, shows the comment with the nickname and head image stored in
                // preferences, defaulting to empty strings.
                if (networkResponse.getError_code() != 0) {
                    return;
                }
                String s = userPrefer.getStringFromPrefs("nick", "");
                String headFace = userPrefer.getStringFromPrefs("headface", "");
                setCommentVisible(s, headFace);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        if (message.indexOf("@") == 0 && isSystemAt) {
            message = message.substring(message.indexOf(" ") + 1, message.length());
            addProductComment.addProductComment(currentUserToken, pid, message, Integer.parseInt(currentAtUserId), callback);
        } else {
            addProductComment.addProductComment(currentUserToken, pid, message, callback);
        }
    }

    @UiThread
    void setCommentVisible(String user, String headFace) {
        if (commentEditText.getText().toString().indexOf("@") == 0 && isSystemAt) {
            String s = commentEditText.getText().toString().substring(
                    commentEditText.getText().toString().indexOf(" ") + 1,
                    commentEditText.getText().toString().length()
            );
            webView.loadUrl("javascript:getMessage('" + escapeJs(user) + "','" + escapeJs(headFace) + "','" + escapeJs(s) + "')");
        } else {
            webView.loadUrl("javascript:getMessage('" + escapeJs(user) + "','" + escapeJs(headFace) + "','" + escapeJs(commentEditText.getText().toString()) + "')");
        }
        commentEditText.setText("");
        imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJs(String value) {
        // Returning null keeps null input as null instead of throwing.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Infers keyboard state from how much shorter the root layout is than the window's root view.
     * With a root view of 1920, a layout of 1100, a 75 status bar and a 150 action bar, the
     * difference is 820, above 225, so the keyboard counts as shown and is 595 high.
     */
    private class SoftkeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private Context context;
        private View rootView;
        private int statusbarHeight;
        private int actionbarHeight;
        public boolean isSoftkeyboardShowing = false;
        public int softkeyboardHeight = 0;
        /**
         * Starts at -1 so the first layout pass always evaluates; later passes skip work when the
         * difference is unchanged.
         */
        private int lastheightDiff = -1;

        public SoftkeyboardListener(Context context, View rootView) {
            this.context = context;
            this.rootView = rootView;
            // Reads the status bar height saved in the app config, defaulting to 0; the action bar
            // height is a fixed 50dp converted to pixels.
            this.statusbarHeight = ((IlikeActivity) context).appConfig.getIntFromPrefs("statusbar_height", 0);
            this.actionbarHeight = DensityUtil.dip2px(context, 50);
        }

        @Override
        public void onGlobalLayout() {

            int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
            if (heightDiff != lastheightDiff) {
                lastheightDiff = heightDiff;
                if (heightDiff > statusbarHeight + actionbarHeight) {
                    isSoftkeyboardShowing = true;
                    softkeyboardHeight = heightDiff - statusbarHeight - actionbarHeight;
                } else {
                    isSoftkeyboardShowing = false;
                }
            }
        }
    }
}
