// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeConfig (not served by
// any Maven registry): the process-wide registry of platform handlers. A handler's
// addToSocialSDK() registers it here; WeChat, WeChat Moments and QQ sign-in and sharing need their
// handler registered first (Sina needs none). Handlers are also found here by the request code
// an activity result carries.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig INSTANCE = new SocializeConfig();

    // keyed by platform; a newer handler for the same platform replaces the older one
    private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();

    private SocializeConfig() {
    }

    public static SocializeConfig getConfig() {
        return INSTANCE;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getTargetPlatform(), handler);
    }

    /** The handler registered for a platform, or null. */
    public synchronized UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
        return handlers.get(platform);
    }

    /** The handler whose authorization request code this is, or null. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : handlers.values()) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
