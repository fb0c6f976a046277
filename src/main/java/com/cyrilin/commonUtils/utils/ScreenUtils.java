/*
 * Reads the screen size from the default display's metrics and the status bar height from the
 * system resources.
 */
package com.cyrilin.commonUtils.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return displayMetrics(context).widthPixels;
    }

    /**
     * Screen height in pixels (the area apps can use, status bar included).
     */
    public static int getScreenHeight(Context context) {
        return displayMetrics(context).heightPixels;
    }

    /**
     * Status bar height in pixels, from the system's status_bar_height dimension; 0 when the
     * system has none.
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system defines no such dimension.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static DisplayMetrics displayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the resources' display metrics are used instead.
        if (windowManager == null) {
            return context.getResources().getDisplayMetrics();
        }
        // getMetrics fills the given object with the default display's size.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
