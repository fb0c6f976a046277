// Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI (not served by any Maven
// registry).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** Registers the app id with WeChat; true when done. */
    boolean registerApp(String appId);

    /** Hands a request to WeChat; true when it was handed over. */
    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer from the intent that started the app's entry activity and hands it
     * to the handler; false when the intent carries no answer.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
