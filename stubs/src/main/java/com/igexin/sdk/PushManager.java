// Stand-in for the Getui push SDK class com.igexin.sdk.PushManager (not served by any Maven
// registry). There is no push service here: initialize() gives this installation a client id
// (kept in the app's shared preferences, so it stays the same from launch to launch), which the
// app uploads as its device token; no push message ever arrives. Before the first initialize()
// there is no client id (null), as with the SDK before it has registered.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_standin";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_CLIENT_ID, null) == null) {
            String clientId = UUID.randomUUID().toString().replace("-", "");
            // The id is stored at once, so getClientid returns it right after this call; the SDK's
            // id comes only once registration with its servers completes.
            prefs.edit().putString(KEY_CLIENT_ID, clientId).commit();
        }
    }

    /** This installation's client id, or null before the first initialize(). */
    public synchronized String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
