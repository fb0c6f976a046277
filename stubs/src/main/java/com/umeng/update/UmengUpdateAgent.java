// Stand-in for the Umeng update SDK class com.umeng.update.UmengUpdateAgent (not served by any
// Maven registry). There is no update server here: every check finds no newer version and reports
// status 1 ("no update") to the listener on the main thread. No dialog is ever shown.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
    private static final String TAG = "UmengUpdateAgent";
    static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;
    private static boolean checkConfig = true;

    private UmengUpdateAgent() {
    }

    /** Whether the SDK checks its manifest/configuration before a check (logged only). */
    public static void setUpdateCheckConfig(boolean check) {
        checkConfig = check;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Silent check, as on start: the listener (if any) learns that there is no update. */
    public static void update(Context context) {
        check(context, false);
    }

    /** Check asked for by the user: same outcome, no update. */
    public static void forceUpdate(Context context) {
        check(context, true);
    }

    /** Shows the "new version" dialog for a response that has an update; none ever has here. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        if (response == null || !response.hasUpdate) {
            Log.d(TAG, "no update to show");
        }
    }

    private static void check(Context context, boolean forced) {
        Log.d(TAG, (forced ? "forced" : "silent") + " update check (checkConfig=" + checkConfig + "): no update");
        final UmengUpdateListener listener = updateListener;
        if (listener == null) {
            return;
        }
        final UpdateResponse response = new UpdateResponse(false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, response);
            }
        });
    }
}
