/*
 * Settings screen whose only action is logout, offered only while an account is logged in. init()
 * runs initData, the action bar setup and initViews in that order, and notifyContent reruns
 * initViews so the button follows the current login state. Logout sends the current token with
 * this device's push client id from PushManager to the server. On either callback it clears the
 * local login through LoginUtil and finishes with LOGOUT.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.ClearDeviceToken;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Settings, opened from the Me tab. Logging out clears the local account and returns LOGOUT to
 * the main page, which restarts the app.
 */
@EActivity(R.layout.setting_activity)
public class SettingActivity extends IlikeActivity {

    @ViewById(R.id.tv_logout)
    TextView tvLogout;

    @AfterViews
    void init() {
        initData();
        setUpActionbar();
        initViews();
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getString(R.string.actionbar_setting));
    }

    @Override
    public void initViews() {
        // There is nothing to log out of without an account.
        tvLogout.setVisibility(LoginUtil.ifLogin(this) ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.tv_logout)
    void logout() {
        // The server first forgets this phone's device token, so the user's pushes stop reaching
        // it; the account is cleared locally whatever the server answers.
        ClearDeviceToken clearDeviceToken = RetrofitInstance.getRestAdapter().create(ClearDeviceToken.class);
        // Both callbacks do the same thing, so a failed or refused request still logs the user
        // out; nothing changes locally until a callback arrives.
        clearDeviceToken.clearDeviceToken(currentUserToken, PushManager.getInstance().getClientid(this), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // The local login is cleared before the screen finishes, so whatever handles
                // LOGOUT already sees no account.
                LoginUtil.logout(SettingActivity.this);
                finish(LOGOUT);
            }

            @Override
            public void failure(RetrofitError error) {
                LoginUtil.logout(SettingActivity.this);
                finish(LOGOUT);
            }
        });
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {
        // Rechecks the login to show or hide the logout button.
        initViews();
    }
}
