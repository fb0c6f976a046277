// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq (not served by any Maven
// registry): a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Whether the request carries everything WeChat needs. */
    public abstract boolean checkArgs();
}
