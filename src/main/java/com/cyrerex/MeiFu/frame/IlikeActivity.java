/*
 * Abstract base activity that the app's screens extend. initData opens the user and app preference
 * files, reads the stored uid and token, builds the loading and login dialogs, and registers both
 * a local sign-in listener and a connectivity receiver, so subclasses must call it before using
 * the dialog helpers. Network work such as the login calls runs on the background executor under
 * the id "network", and onStop cancels all of it. Every startActivity goes out with the
 * ACTIVITY_RESULT request code, so a child that finishes with RESULT_OK makes onActivityResult
 * call notifyContent. A sign-in broadcast reruns initData and notifyContent so the cached user
 * state is reloaded.
 */
package com.cyrerex.MeiFu.frame;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyrilin.commonUtils.widget.LoadingBlockDialog;
import com.cyrilin.umengComponents.UMSocialServiceInstance;
import com.umeng.socialize.controller.UMSocialService;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalMessageReceiver;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalReceiverHelper;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.LoginStateInfo;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.Login;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateWeiboToken;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean
public abstract class IlikeActivity extends Activity implements LocalMessageReceiver {


    /**
     * param
     */

    public static final int FILTER = 1005;
    public static final String DATA = "data";
    public static final String ACTIVITY_TRANSITION_FLAG_MESSAGE = "from_message";
    /**
     * Request code that the overridden startActivity attaches to every launch; onActivityResult
     * compares against it to decide whether to refresh content. It is not final, so changing it
     * changes both sides at once.
     */
    public static int ACTIVITY_RESULT = 1000;   //activity back
    public static int LOGOUT = 100;
    public static String ID = "id";
    public static String AUTO_START = "auto_start";
    public static String FROM = "from";
    /**
     * Filled by initData from the "uid" preference, defaulting to 0 when absent; the token
     * defaults to an empty string and is what updateWeiboToken sends.
     */
    public int currentUserId;
    public String currentUserToken;

    /**
     * dialog
     */
    public Dialog blockingDialog;// dialog only be dismissed by api
    /**
     * Injected by the annotation framework; initData registers this activity with it for the
     * sign-in action and onDestroy unregisters it.
     */
    @Bean
    public LocalReceiverHelper localReceiverHelper;
    /**
     * network connection
     */
    public NetworkReceiver receiver = new NetworkReceiver();
    /**
     * Seeded in onStart and re-read after every connectivity broadcast; NetworkReceiver uses the
     * previous value to tell a reconnect from a steady connection.
     */
    public boolean networkConnectionFlag = true; //judge the netwrok is on or off
    public String need_notify_dataset = "need_notify_dataset";
    public boolean need_notify = false;
    /**
     * Gate for delayClick: 0 means a click may be scheduled, and it stays non-zero until
     * resetClickTimes runs after the delayed click fires.
     */
    public int clickedTimes = 0;
    /**
     * sharedPreferences
     */
    public SharedPreferencesUtil userPrefer;
    public SharedPreferencesUtil appConfig;
    /**
     * handler
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * dialog
     */
    private Dialog softBlockingDialog; // dialog which you can cancel
    private TipLoginDialog tipLoginDialog;
    public UMSocialService umSocialService = UMSocialServiceInstance.getUmSocialService();

    /**
     * Locks portrait orientation and takes a fresh connectivity reading, so NetworkReceiver
     * compares later broadcasts against the state at the time the screen became visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        networkConnectionFlag = ConnectionUtil.isNetworkConnecting(this);
    }


    /**
     * init
     */
    public void initData() {
        // The sign-in broadcast lands in onReceive below, which calls updateData and so runs this
        // method again.
        localReceiverHelper.registerAction("com.ilikelabapp.Meifu.sign_in",this);
        userPrefer = SharedPreferencesUtil.openUserFile(this);
        appConfig = SharedPreferencesUtil.openAppFile(this);
        // Listens for system connectivity changes; onDestroy unregisters the receiver held in the
        // field.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkReceiver();
        registerReceiver(receiver, filter);
        // A missing uid reads as 0 and a missing token as an empty string.
        currentUserId=userPrefer.getIntFromPrefs("uid",0);
        currentUserToken=userPrefer.getStringFromPrefs("userToken","");
        // Same loading dialog twice: per the field comments, the false flag here gives the one
        // only code can dismiss, and true on the next line gives the one the user can cancel.
        blockingDialog = new LoadingBlockDialog(this, getString(R.string.hold_on), false);
        softBlockingDialog = new LoadingBlockDialog(this, getString(R.string.hold_on), true);
        tipLoginDialog=new TipLoginDialog(this);
    }

    /**
     * Subclasses build their UI here; updateWeiboToken calls it again after a successful token
     * update.
     */
    @UiThread
    public abstract void initViews();

    /**
     * Runs on the background executor under the "network" id, so onStop's cancelAll can stop it;
     * the Login call here is synchronous and returns the response directly.
     */
    @Background(id = "network")
    public void weiboLogin(String weiboToken, String type, LoginCallback loginCallbacks) {
        try {
            Gson gson = new Gson();
            Login login = RetrofitInstance.getRestAdapter().create(Login.class);
            NetworkResponse networkResponse = login.login(weiboToken, type);
            // Error code 0 with non-null data is the only success path: the data is parsed into
            // LoginStateInfo and passed to LoginUtil.login before loginSuccess fires. A non-zero
            // code shows a toast of the code followed by the message, e.g. code 3 with message "x"
            // shows "3x".
            if (networkResponse.getError_code() == 0) {
                System.out.println(networkResponse.getData());
                if (!networkResponse.getData().isJsonNull()) {
                    LoginStateInfo loginStateInfo = gson.fromJson(networkResponse.getData(), LoginStateInfo.class);
                    LoginUtil.login(IlikeActivity.this, loginStateInfo);
                    if (loginCallbacks != null) {
                        loginCallbacks.loginSuccess();
                    }
                } else {
                    loginCallbacks.loginFailed();
                    showToast(networkResponse.getError_code() + networkResponse.getMessage());
                }
            } else {
                loginCallbacks.loginFailed();
                showToast(networkResponse.getError_code() + networkResponse.getMessage());
            }


        } catch (Exception e) {
            // Any exception, including a failed network call, reports failure without a toast.
            loginCallbacks.loginFailed();
            e.printStackTrace();
        }

    }

    /**
     * Unlike weiboLogin, this uses the callback form of Login.login, so the result arrives later
     * in success or failure; the background task only issues the request.
     */
    @Background(id = "network")
    public void wechatLogin(String unionid, String openId, String type, final LoginCallback loginCallbacks) {
        Login login = RetrofitInstance.getRestAdapter().create(Login.class);
        login.login(unionid, openId, type, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                Gson gson = new Gson();
                if (networkResponse.getError_code() == 0) {
                    if (!networkResponse.getData().isJsonNull()) {
                        LoginStateInfo loginStateInfo = gson.fromJson(networkResponse.getData(), LoginStateInfo.class);
                        LoginUtil.login(IlikeActivity.this, loginStateInfo);
                        if (loginCallbacks != null) {
                            loginCallbacks.loginSuccess();
                        }
                    } else {
                        // Null data fails without a toast here, while weiboLogin shows one.
                        loginCallbacks.loginFailed();
                    }
                } else {
                    loginCallbacks.loginFailed();
                    showToast(networkResponse.getError_code() + networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Transport or conversion failures report loginFailed with no message to the user.
                loginCallbacks.loginFailed();
            }
        });

    }

    /**
     * Sends the stored user token together with the new third-party token; error code 0 rebuilds
     * the views, any other code is shown as a toast, and exceptions are only printed.
     */
    @Background(id = "network")
    public void updateWeiboToken(String weiboToken,String type) {
        try {
            Gson gson = new Gson();
            UpdateWeiboToken updateWeiboToken=RetrofitInstance.getRestAdapter().create(UpdateWeiboToken.class);
            NetworkResponse networkResponse=updateWeiboToken.updateWeiboToken(currentUserToken,weiboToken,type);
            if (networkResponse.getError_code() == 0) {
                    initViews();
            } else {
                showToast(networkResponse.getError_code() + networkResponse.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==============================
    //data process
    //==============================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.d(requestCode + "");
        DebugLog.d(resultCode + "");
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the social SDK's SSO handler for this request code first, so a
        // third-party authorization started from this screen can complete.
        if (UMSocialServiceInstance.getUmSsoHandler(requestCode) != null) {
            UMSocialServiceInstance.getUmSsoHandler(requestCode).authorizeCallBack(requestCode, resultCode, data);
        }
        // Only a child started through the overridden startActivity that ends with RESULT_OK
        // triggers notifyContent, e.g. a child calling finish(RESULT_OK).
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTIVITY_RESULT) {
                notifyContent();
            }
        }
    }

    /**
     * Reloads the subclass's content; called after an OK child result and after a sign-in
     * broadcast.
     */
    public abstract void notifyContent();

    //===========================
    //network
    //===========================
    public class NetworkReceiver extends BroadcastReceiver {
        /**
         * A non-null active network while the flag was false counts as a reconnect. A null active
         * network always calls networkDisconnect, even if the loss was already reported. Every
         * branch re-reads the flag afterwards.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            try {
                if (networkInfo != null) {
                    if (!networkConnectionFlag) {
                        networkReconnect();
                        networkConnectionFlag = ConnectionUtil.isNetworkConnecting(IlikeActivity.this);
                    } else {
                        networkConnectionFlag = ConnectionUtil.isNetworkConnecting(IlikeActivity.this);
                    }
                } else {
                    networkDisconnect();
                    networkConnectionFlag = ConnectionUtil.isNetworkConnecting(IlikeActivity.this);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            }

        }
    }

    public abstract void networkReconnect() throws NullPointerException;

    public abstract void networkDisconnect() throws NullPointerException;

    /**
     * Sets the result before finishing so the caller's onActivityResult receives code; RESULT_OK
     * sent to a caller in this hierarchy triggers its notifyContent.
     */
    public void finish(int code) {
        setResult(code);
        finish();
    }

    public void finish(int code, Intent data) {
        setResult(code, data);
        finish();
    }

    /**
     * Every launch from these screens becomes startActivityForResult with ACTIVITY_RESULT, which
     * is how children report back through onActivityResult.
     */
    @Override
    public void startActivity(Intent intent) {
        startActivityForResult(intent, ACTIVITY_RESULT);
    }

    /**
     * Annotated to run on the UI thread, so background methods such as the login calls can call it
     * directly; s must be non-null because toString is called on it.
     */
    @UiThread
    public void showToast(Object s) {
        Toast.makeText(this, s.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * life cycle
     */
    @Override
    public void onStop() {
        super.onStop();
        // Cancels queued and running "network" tasks; the true flag allows running ones to be
        // interrupted.
        BackgroundExecutor.cancelAll("network", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localReceiverHelper.unRegisterAction();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when initData did not run; that case is caught and printed.
        try{
            if (receiver != null ) {
                unregisterReceiver(receiver);
            }
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * about blockingDialog
     */

    @UiThread
    public void showBlockingDialog() {
        try {
            // Builds the dialog if initData has not done so yet; any exception from show is
            // swallowed.
            if (blockingDialog == null) {
                blockingDialog = new LoadingBlockDialog(this, getResources().getString(R.string.hold_on), false);
            }
            blockingDialog.show();
        } catch (Exception e) {

        }
    }

    @UiThread
    public void dismissBlockingDialog() {
        try {
            if (blockingDialog != null && blockingDialog.isShowing()) {
                blockingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @UiThread
    public void showSoftBlockingDialog() {
        try {
            // No null check here: before initData the exception is swallowed and nothing is shown.
            softBlockingDialog.show();
        } catch (Exception e) {

        }
    }

    @UiThread
    public void dismissSoftBlockingDialog() {
        try {
            softBlockingDialog.dismiss();
        } catch (Exception e) {

        }
    }

    @UiThread
    public void showLoginDialog(){
        try {
            tipLoginDialog.show();
        } catch (Exception e) {

        }
    }

    @UiThread
    public void dismissLoginDialog(){
        try {
            tipLoginDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Neither check guards against null, so they need the dialogs built by initData, or by
     * showBlockingDialog for the blocking one.
     */
    public boolean isSoftDialogShowing() {
        return softBlockingDialog.isShowing();
    }

    public boolean isBlockDialogShowing() {
        return blockingDialog.isShowing();
    }

    /**
     * umeng
     */
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Runs on a background thread 100 ms after the call, so clickedTimes returns to 0 a little
     * after the delayed click has run.
     */
    @Background(delay = 100)
    public void resetClickTimes() {
        clickedTimes = 0;
    }


    /**
     * Debounces a button. The first call schedules click on the main looper after delay ms and
     * raises clickedTimes to 1; further calls are ignored until resetClickTimes clears it.
     * Example: three taps within delay run clickButton once, and taps are accepted again about 100
     * ms after it ran.
     */
    public void delayClick(final ClickButton click, int delay) {
        if (clickedTimes == 0) {
            clickedTimes++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    click.clickButton();
                    resetClickTimes();
                }
            }, delay);
        }
    }

    /**
     * broadcastReceiver
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action delivered through localReceiverHelper refreshes user data; only the sign-in
        // action is registered.
        updateData();
    }

    public void updateData(){
        // Closes the login prompt, then reruns initData to reread uid and token, and notifyContent
        // to redraw.
        if (tipLoginDialog!=null&&tipLoginDialog.isShowing()){
            tipLoginDialog.dismiss();
        }
        initData();
        notifyContent();

    }
    /**
     * define custom actionbar
     */
    public void setUpActionBarView(View view) {
        // A null view leaves the action bar untouched. Otherwise the view fills the bar, and
        // setDisplayOptions replaces all other display flags with custom-only.
        if (view != null) {
            ActionBar.LayoutParams params = new
                    ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            getActionBar().setCustomView(view, params);
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getActionBar().setDisplayShowCustomEnabled(true);
        }
    }


    //==========================
    //customInterface
    //==========================
    public interface LoginCallback {
        /**
         * weiboLogin and wechatLogin report through these; loginFailed covers server errors, empty
         * data and exceptions alike.
         */
        void loginSuccess();
        void loginFailed();
    }

    /**
     * Action passed to delayClick and run on the main thread after the delay.
     */
    public interface ClickButton {
        void clickButton();
    }
}
