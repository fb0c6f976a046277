/*
 * Builds layout params that fill the parent's width and set a height from the window width given
 * by WidgetHeightUtil, either as the ratio h/w or as that width divided by rate. The FrameLayout
 * size constants are inherited ViewGroup values, so they serve the Relative and Linear variants
 * too.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutParamsUtils {

    public static FrameLayout.LayoutParams setMyFrameParams(int h, int w ,Context context) {
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Multiplies before dividing so integer division truncates once: width 1080 with h 9 and w
        // 16 gives 9720/16 = 607. A w of 0 throws ArithmeticException.
        layout.height = WidgetHeightUtil.getWindowWidth(context)*h/w;
        return layout;
    }

    public static RelativeLayout.LayoutParams setMyRelativeParams(int h, int w ,Context context) {
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Same h/w height rule as the FrameLayout builder, returned as RelativeLayout params.
        layout.height = WidgetHeightUtil.getWindowWidth(context)*h/w;
        return layout;
    }

    public static LinearLayout.LayoutParams setMyLinearParams(int h ,int w, Context context) {
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.height = WidgetHeightUtil.getWindowWidth(context)*h/w;
        return layout;
    }

    public static LinearLayout.LayoutParams setMyLinearParamsWithMargin(
            int h, int w,
            int leftMargin, int rightMargin, int topMargin, int bottomMargin,
            Context context) {
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.height = WidgetHeightUtil.getWindowWidth(context)*h/w;
        // Margins arrive in dp units and pass through DensityUtil.dip2px like the height helpers
        // elsewhere.
        layout.leftMargin = DensityUtil.dip2px(context, leftMargin);
        layout.rightMargin = DensityUtil.dip2px(context, rightMargin);
        layout.topMargin = DensityUtil.dip2px(context, topMargin);
        layout.bottomMargin = DensityUtil.dip2px(context, bottomMargin);
        return layout;
    }



    public static FrameLayout.LayoutParams setMyFrameParams(int rate, Context context) {
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Height is window width divided by rate with truncation, so width 1080 and rate 3 give
        // 360; rate 0 throws ArithmeticException.
        layout.height = WidgetHeightUtil.getWindowWidth(context)/rate;
        return layout;
    }

    public static RelativeLayout.LayoutParams setMyRelativeParams(int rate, Context context) {
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Same width-over-rate rule, returned for RelativeLayout children.
        layout.height = WidgetHeightUtil.getWindowWidth(context)/rate;
        return layout;
    }

    public static LinearLayout.LayoutParams setMyLinearParams(int rate, Context context) {
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Same width-over-rate rule, returned as LinearLayout params.
        layout.height = WidgetHeightUtil.getWindowWidth(context)/rate;
        return layout;
    }
}
