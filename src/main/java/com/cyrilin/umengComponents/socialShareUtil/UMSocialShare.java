/*
 * Contract for one platform's share action, reporting start and completion to callbacks tagged
 * with a platform name.
 */
package com.cyrilin.umengComponents.socialShareUtil;

public interface UMSocialShare {
    public void doShare(ShareCallback...shareCallback);
    public static interface ShareCallback{
        public void onStart(String platform);
        public void onComplete(String platform,int resultCode);
    }

}
