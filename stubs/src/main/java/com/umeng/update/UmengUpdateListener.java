// Stand-in for the Umeng update SDK interface com.umeng.update.UmengUpdateListener (not served by
// any Maven registry).
package com.umeng.update;

public interface UmengUpdateListener {
    /**
     * updateStatus: 0 an update is available, 1 no update, 2 no Wi-Fi (check skipped), 3 time-out.
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
