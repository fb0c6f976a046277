// Stand-in for the Umeng social SDK class com.umeng.socialize.sso.UMSsoHandler (not served by any
// Maven registry): a platform's client-app (SSO) handler, registered with addToSocialSDK(). Here no
// other app is started, so authorizeCallBack has no result to take in.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    protected final Context context;
    protected final String appId;
    protected final String appKey;

    protected UMSsoHandler(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    /** The platform this handler signs in to and shares with. */
    public abstract SHARE_MEDIA getTargetPlatform();

    /** The request code an activity result for this handler's platform comes back with. */
    public abstract int getRequestCode();

    /** Registers this handler, replacing an earlier one for the same platform. */
    public void addToSocialSDK() {
        SocializeConfig.getConfig().setSsoHandler(this);
    }

    public String getAppId() {
        return appId;
    }

    /** Takes in the client app's activity result; the stand-in starts no client app. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.d("UMSsoHandler", getTargetPlatform() + " activity result " + requestCode + "/" + resultCode);
    }
}
