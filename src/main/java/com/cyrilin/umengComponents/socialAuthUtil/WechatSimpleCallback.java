package com.cyrilin.umengComponents.socialAuthUtil;

/**
 * Result of a WeChat authorization (UMSocialAuthUtil.wexinAuth).
 */
public interface WechatSimpleCallback {

    /**
     * The user allowed the app; the WeChat access token and the user's open id.
     */
    void onAuthComplete(String accessToken, String openId);

    void onAuthCancel();

    void onAuthError();
}
