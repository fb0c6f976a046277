/*
 * Shares a Context and YSFOptions through mutable static fields; nothing here assigns them.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;

import com.qiyukf.unicorn.api.YSFOptions;

public class DemoCache {
    public static Context context;
    public static YSFOptions ysfOptions;
}
