// Stand-in for the Qiyu customer service SDK class com.qiyukf.unicorn.api.YSFOptions (not served by
// any Maven registry): the options of the customer service chat.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SavePowerConfig savePowerConfig;
    public UICustomization uiCustomization;
}
