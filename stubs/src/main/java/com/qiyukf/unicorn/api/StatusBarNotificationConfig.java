// Stand-in for the Qiyu customer service SDK class
// com.qiyukf.unicorn.api.StatusBarNotificationConfig (not served by any Maven registry): how new
// service messages are notified in the status bar; the app uses the defaults.
package com.qiyukf.unicorn.api;

/**
 * Holds no settings here, unlike the SDK's class.
 */
public class StatusBarNotificationConfig {
}
