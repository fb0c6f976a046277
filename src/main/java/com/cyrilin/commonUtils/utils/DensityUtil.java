/*
 * Converts dp values to pixels with the display density of the context's resources.
 */
package com.cyrilin.commonUtils.utils;

import android.content.Context;

/**
 * dp与px的转换
 */
public class DensityUtil {

    protected DensityUtil() {
    }

    /**
     * 根据手机的分辨率从 dp 的单位转成为 px(像素)
     * Rounded to the nearest pixel, e.g. 50 dp at density 3.0 gives 150 px and 0.5 dp at
     * density 1.5 gives 1 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds a positive result to the nearest pixel, since the cast
        // drops the fraction.
        return (int) (dpValue * scale + 0.5f);
    }
}
