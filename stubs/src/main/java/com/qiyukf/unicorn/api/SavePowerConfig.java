// Stand-in for the Qiyu customer service SDK class com.qiyukf.unicorn.api.SavePowerConfig (not
// served by any Maven registry): power saving of the service connection; the app uses the
// defaults.
package com.qiyukf.unicorn.api;

/**
 * Holds no settings here, unlike the SDK's class.
 */
public class SavePowerConfig {
}
