/*
 * Tracks launch state in the app preferences file. isFirstRun reports and then clears the FIRST
 * flag, records the installed version code if none was stored, and keeps the stored value in a
 * static field that checkUpdate later compares with the installed code, so isFirstRun must run
 * first in the process.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;

public class CheckUtils {

    private Context context;
    private SharedPreferencesUtil sharePreUtils;
    private static int versionCode;

    public CheckUtils(Context context) {
        this.context = context;
        sharePreUtils = SharedPreferencesUtil.openAppFile(context);
    }

    // 检查是否是第一次开启
    public boolean isFirstRun() {
        boolean user_first = sharePreUtils.getBooleanFromPrefs(
                "FIRST", true);
        // 0 means no version has been stored yet; getAppVersionCode also returns 0 on failure.
        int vCode = sharePreUtils.getIntFromPrefs("VersionCode", 0);
        DebugLog.i("vCode : " + vCode);

        if (user_first) {
            sharePreUtils.saveBooleanToPrefs("FIRST", false);
        }

        if(vCode == 0){
            sharePreUtils.saveIntToPrefs("VersionCode",
                    getAppVersionCode(context));
        }

        // Keeps the previously stored code, not the one just saved: on a fresh install this stays
        // 0.
        versionCode = vCode;
        return user_first;
    }

    // 检查提示栏是否首次显示
    public boolean isBarFirstRun() {
        sharePreUtils = SharedPreferencesUtil.openAppFile(context);
        boolean bar_first = sharePreUtils.getBooleanFromPrefs(
                "BAR_FIRST", true);
        if (bar_first) {
            sharePreUtils.saveBooleanToPrefs("BAR_FIRST", false);
        }
        return bar_first;
    }

    public int getAppVersionCode(Context context) {
        int versioncode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String versionName = pi.versionName;
            versioncode = pi.versionCode;
        } catch (Exception e) {
            DebugLog.e(e.toString());
        }
        return versioncode;
    }

    public boolean checkUpdate(){
        int versionNow = getAppVersionCode(context);
        int versionLast = versionCode;
        DebugLog.i("versionNow : " + versionNow);
        DebugLog.i("versionLast : " + versionLast);
        // Example: stored 5, installed 6 gives true and saves 6; on a fresh install 0 differs from
        // any real code, so this also returns true.
        if(versionNow != versionLast){
            sharePreUtils.saveIntToPrefs("VersionCode",
                    getAppVersionCode(context));
            return true;
        }else{
            return false;
        }
    }

}
