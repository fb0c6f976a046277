/*
 * Adds data setup, activity-result forwarding and network-reconnect callbacks to the attach
 * contract.
 */
package com.cyrerex.MeiFu.frame.mvp.presenter;

import android.content.Intent;

public interface DisplayPresenter extends AbsPresenter {
    void initData();

    void onResult(int requestCode, int resultCode, Intent intent);

    void onNetworkReconnect();
}
