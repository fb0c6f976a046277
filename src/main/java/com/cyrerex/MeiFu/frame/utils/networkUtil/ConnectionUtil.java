/*
 * Answers whether the device has a usable network. A null context, a missing ConnectivityManager
 * or no active network all count as offline.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks made before a request.
 */
public class ConnectionUtil {

    /**
     * @return true when the device has an active network that is connected or connecting
     */
    public static boolean isNetworkConnecting(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as online, so true does not mean the link is
        // fully up yet.
        return info != null && info.isConnectedOrConnecting();
    }
}
