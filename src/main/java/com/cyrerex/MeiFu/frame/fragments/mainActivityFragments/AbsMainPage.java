/*
 * Declares what every main-screen page must offer: reloading its data, reacting to the network
 * coming back or dropping, pushing data to its views, and giving an action bar view.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments;

import android.app.Activity;
import android.view.View;

/**
 * 这是主页面
 */
public interface AbsMainPage {
    void refreshData();                                                                         //刷新数据接口

    void networkReconnect()throws  NullPointerException;                                        //页面网络可用情况

    void networkDisconnect()throws  NullPointerException;

    void notifyData()throws  NullPointerException;

    View getActionBarView(Activity activity);                                                   //ActionBar

}
