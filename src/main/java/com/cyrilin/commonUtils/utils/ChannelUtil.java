/*
 * Finds the channel the installed package was built for, first from a marker entry in the APK
 * file, then from manifest meta-data, and caches the first value found in a static field.
 * getChannel is the entry point and tries the two lookups in that order.
 */
package com.cyrilin.commonUtils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号
 * The channel a package was built for is marked by an empty file "META-INF/channel_NAME" added
 * to the APK, or else by the manifest meta-data UMENG_CHANNEL. The channel is read once per
 * process.
 */
public class ChannelUtil {

    private static final String CHANNEL_PREFIX = "META-INF/channel_";
    private static final String CHANNEL_META_DATA = "UMENG_CHANNEL";

    private static String mChannel;

    private ChannelUtil() {
    }

    /**
     * The channel of this package, or defaultChannel when it has none.
     */
    public static synchronized String getChannel(Context context, String defaultChannel) {
        // When neither source has a channel, mChannel stays null and the next call searches again.
        if (mChannel == null) {
            String channel = getChannelFromApk(context);
            if (channel == null) {
                channel = getChannelFromMetaData(context);
            }
            mChannel = channel;
        }
        return mChannel != null ? mChannel : defaultChannel;
    }

    private static String getChannelFromApk(Context context) {
        // sourceDir is the path of the installed APK, which is opened as a zip archive.
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first matching entry wins and the bare prefix is skipped, e.g.
                // "META-INF/channel_store1" gives "store1".
                if (name.startsWith(CHANNEL_PREFIX) && name.length() > CHANNEL_PREFIX.length()) {
                    return name.substring(CHANNEL_PREFIX.length());
                }
            }
        } catch (IOException e) {
            // not an APK file that can be read: no channel in it
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String getChannelFromMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(CHANNEL_META_DATA);
                // toString also covers meta-data that Android parsed as a number rather than a
                // string.
                return value == null ? null : value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
