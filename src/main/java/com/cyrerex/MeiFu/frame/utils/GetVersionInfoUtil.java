/*
 * Reads the versionName of the running app's own package from the package manager.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取应用版本信息
 */
public class GetVersionInfoUtil {

    private GetVersionInfoUtil() {
    }

    /**
     * The versionName of the manifest, e.g. "3.3.0"; an empty string when the package cannot be
     * read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // A manifest without a versionName gives null, which is mapped to "" so callers never
            // receive null.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
