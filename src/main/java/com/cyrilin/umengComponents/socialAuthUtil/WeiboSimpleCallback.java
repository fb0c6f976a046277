package com.cyrilin.umengComponents.socialAuthUtil;

/**
 * Result of a Sina Weibo authorization (UMSocialAuthUtil.weiboAuth).
 */
public interface WeiboSimpleCallback {

    /**
     * The user allowed the app; the Weibo access token, null when Weibo sent none.
     */
    void onAuthComplete(String accessToken);

    void onAuthCancel();

    void onAuthError();
}
