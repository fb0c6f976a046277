/*
 * Keeps a static list of activities that can be finished together. Screens add themselves, and a
 * single call finishes every one still alive and empties the list.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 统一关闭一组activity
 * Screens of one flow (the skin test steps) register themselves here, and the last step closes
 * them all at once. An activity that is already gone is skipped.
 */
public class ActivityFinishUtils {

    /**
     * Weak references let a destroyed activity be garbage collected even while it is still listed.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private ActivityFinishUtils() {
    }

    /**
     * Only activities are kept; any other context is ignored.
     */
    public static synchronized void addActivity(Context context) {
        if (context instanceof Activity) {
            activities.add(new WeakReference<Activity>((Activity) context));
        }
    }

    /**
     * Finishes every registered activity and forgets them all.
     */
    public static synchronized void finishAllActivity() {
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            // A collected activity gives null and one already finishing is skipped. An activity
            // registered twice is finished once, because the second reference then sees
            // isFinishing() as true.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
