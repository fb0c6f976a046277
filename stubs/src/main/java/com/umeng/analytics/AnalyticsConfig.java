// Stand-in for the Umeng analytics SDK class com.umeng.analytics.AnalyticsConfig (not served by
// any Maven registry). Holds the distribution channel that MobclickAgent writes into its log.
package com.umeng.analytics;

public class AnalyticsConfig {
    private static String channel = "";

    private AnalyticsConfig() {
    }

    public static void setChannel(String newChannel) {
        channel = newChannel == null ? "" : newChannel;
    }

    static String getChannel() {
        return channel;
    }
}
