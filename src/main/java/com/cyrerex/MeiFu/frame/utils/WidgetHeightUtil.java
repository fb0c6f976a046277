/*
 * Gives the pixel width of the default display, read from the window service, with the resources'
 * display metrics used instead when that service is not returned.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 控件尺寸工具类
 */
public class WidgetHeightUtil {

    private WidgetHeightUtil() {
    }

    /**
     * The width of the default display in pixels.
     */
    public static int getWindowWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the object it is handed, so a fresh DisplayMetrics is created on each
        // call and no state is kept between calls.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
