/*
 * Callback that LocalReceiverHelper wraps in a BroadcastReceiver and calls for each matching local
 * broadcast.
 */
package com.cyrerex.MeiFu.frame.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内广播的接收者
 * Registered for one or more actions through LocalReceiverHelper.registerAction.
 */
public interface LocalMessageReceiver {

    void onReceive(Context context, Intent intent);
}
