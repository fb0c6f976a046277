// Stand-in for the Umeng update SDK class com.umeng.update.UpdateResponse (not served by any Maven
// registry): the result of an update check.
package com.umeng.update;

/**
 * Holds only hasUpdate, unlike Umeng's class, which also gives the new version and its update log.
 */
public class UpdateResponse {
    /** Whether a newer version than the installed one was found. */
    public final boolean hasUpdate;

    UpdateResponse(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
