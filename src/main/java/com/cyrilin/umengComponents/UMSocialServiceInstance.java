package com.cyrilin.umengComponents;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 友盟社会化服务的单例
 * The one social service the app signs in and shares through, so handlers and share content set
 * on it are seen by every screen.
 */
public class UMSocialServiceInstance {

    private static final String DESCRIPTOR = "com.umeng.share";

    private UMSocialServiceInstance() {
    }

    public static UMSocialService getUmSocialService() {
        return UMServiceFactory.getUMSocialService(DESCRIPTOR);
    }

    /**
     * The registered platform handler whose sign-in activity result carries this request code,
     * or null; the activity hands such a result to its authorizeCallBack.
     */
    public static UMSsoHandler getUmSsoHandler(int requestCode) {
        return getUmSocialService().getConfig().getSsoHandler(requestCode);
    }
}
