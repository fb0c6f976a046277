/*
 * Presenter base that, on attach, keeps the view and opens the user preferences file through the
 * view's Context, caching the stored userToken (empty string when absent). The fields stay unset
 * until attach runs; onResult and onNetworkReconnect do nothing unless overridden.
 */
package com.cyrerex.MeiFu.frame.mvp.presenter;

import android.content.Intent;

import com.cyrerex.MeiFu.frame.mvp.view.AbsMvpView;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;

public abstract class BaseLikePresenter implements DisplayPresenter {

    public AbsMvpView mvpView;
    public SharedPreferencesUtil userPrefer;
    public String currentUserToken;

    @Override
    public void attach(AbsMvpView mvpView) {
        this.mvpView = mvpView;
        initData();
    }

    @Override
    public void initData() {
        userPrefer = SharedPreferencesUtil.openUserFile(mvpView.getViewContext());
        currentUserToken = userPrefer.getStringFromPrefs("userToken", "");
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onNetworkReconnect() {

    }
}
