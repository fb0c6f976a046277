/*
 * Returns an identifier for the device: the telephony device id when it looks valid, otherwise
 * Installation.id.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具类
 * 获取设备唯一标志符
 *
 */
public class GetDeviceUniqueId {

    /**
     * 获得设备唯一标识
     */
    public static String getId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Accepted only if non-null, exactly 15 characters long and not all zeros.
            if (tm.getDeviceId() != null && !tm.getDeviceId().equals("000000000000000") && tm.getDeviceId().length() == 15) {
                deviceId = tm.getDeviceId();
            } else {
                deviceId = Installation.id(context);
            }
        } catch (NullPointerException nullpointer) {
            nullpointer.printStackTrace();
            deviceId = "unknown deviceId";
        }
        return deviceId;
    }
}
