// Stand-in for the Qiyu customer service SDK class com.qiyukf.unicorn.api.Unicorn (not served by any
// Maven registry). There is no customer service here: the service reports itself available, and
// opening it only records the request (title, source, avatar of the current options) in the
// Android log; no chat screen is started.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public class Unicorn {
    private static final String TAG = "Unicorn";

    private static YSFOptions options = new YSFOptions();

    private Unicorn() {
    }

    /** Replaces the chat options (e.g. the user's avatar) used from now on. */
    public static void updateOptions(YSFOptions newOptions) {
        if (newOptions != null) {
            options = newOptions;
        }
    }

    public static boolean isServiceAvailable() {
        // Always true here; the SDK reports whether its service is ready.
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        String avatar = options.uiCustomization == null ? null : options.uiCustomization.rightAvatar;
        Log.i(TAG, "customer service requested: title=" + title + " source=(" + source + ") avatar=" + avatar);
    }
}
