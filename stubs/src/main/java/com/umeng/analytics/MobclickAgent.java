// Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent (not served by any
// Maven registry). Nothing is sent anywhere: page and session calls and counted events are only
// written to the Android log under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private static boolean activityDurationTrack = true;

    private MobclickAgent() {
    }

    /** Whether sessions are timed per activity (true) or only by onPageStart/onPageEnd (false). */
    public static void openActivityDurationTrack(boolean track) {
        activityDurationTrack = track;
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + name(context) + (activityDurationTrack ? "" : " (pages timed by onPageStart)"));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + name(context));
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    /** A counted event with its attributes and a numeric value. */
    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        Log.d(TAG, "event " + eventId + " value=" + value + " attrs=" + attributes
                + " channel=" + AnalyticsConfig.getChannel());
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
