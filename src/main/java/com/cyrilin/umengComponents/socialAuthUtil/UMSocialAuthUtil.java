package com.cyrilin.umengComponents.socialAuthUtil;

import android.content.Context;
import android.os.Bundle;

import com.cyrilin.umengComponents.UMSocialServiceInstance;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 第三方登录授权
 * Authorizes the app with WeChat or Sina Weibo through the shared social service and hands the
 * platform's token to a simple callback; logout and deleteAuth undo the authorizations.
 */
public class UMSocialAuthUtil {

    private Context context;
    private UMSocialService umSocialService;

    public UMSocialAuthUtil(Context context) {
        this.context = context;
        this.umSocialService = UMSocialServiceInstance.getUmSocialService();
        // WeChat sign-in needs the WeChat (chat) handler registered
        UMWXHandler wxHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
    }

    /**
     * WeChat authorization: onAuthComplete gets the access token and the open id.
     */
    public void wexinAuth(final WechatSimpleCallback callback) {
        umSocialService.doOauthVerify(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle values, SHARE_MEDIA platform) {
                if (values == null || values.getString("access_token") == null) {
                    callback.onAuthError();
                    return;
                }
                callback.onAuthComplete(values.getString("access_token"), values.getString("openid"));
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                callback.onAuthError();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                callback.onAuthCancel();
            }
        });
    }

    /**
     * Sina Weibo authorization: onAuthComplete gets the access token (null when none came).
     */
    public void weiboAuth(final WeiboSimpleCallback callback) {
        umSocialService.doOauthVerify(context, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle values, SHARE_MEDIA platform) {
                callback.onAuthComplete(values == null ? null : values.getString("access_token"));
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                callback.onAuthError();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                callback.onAuthCancel();
            }
        });
    }

    /**
     * Signs out of every platform.
     */
    public void logout() {
        umSocialService.loginout(context, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int statusCode, SocializeEntity entity) {
            }
        });
    }

    /**
     * Revokes the WeChat and Sina Weibo authorizations.
     */
    public void deleteAuth() {
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA};
        for (SHARE_MEDIA platform : platforms) {
            umSocialService.deleteOauth(context, platform, new SocializeListeners.SocializeClientListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int statusCode, SocializeEntity entity) {
                }
            });
        }
    }
}
