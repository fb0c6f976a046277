// Stand-in for the Umeng social SDK service com.umeng.socialize.controller.UMSocialService (not
// served by any Maven registry). No platform app or web page is reached:
// - Sign-in: doOauthVerify completes the authorization at once with the stand-in account of that
//   platform (stable ids and tokens, see ACCOUNT_*), so the app's own login against its server
//   runs. WeChat and QQ need their handler registered first (UMWXHandler / UMQQSsoHandler
//   addToSocialSDK()), as with the SDK; without it the listener gets onError. Sina needs none.
//   getPlatformInfo answers 200 with the user's info once the platform is authorized.
// - Share: postShare / directShare report the share done (status 200) when there is something to
//   share and, for WeChat, WeChat Moments and QQ, that platform's handler is registered.
// Listener calls are posted to the main thread, onStart first.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    private static final String TAG = "UMSocialService";

    static final int STATUS_OK = 200;
    /** The platform's handler was never registered with addToSocialSDK(). */
    static final int STATUS_NO_HANDLER = 40001;
    /** The platform was not authorized (getPlatformInfo before doOauthVerify). */
    static final int STATUS_NOT_AUTHORIZED = 40002;
    /** Nothing to share: no text, image or link. */
    static final int STATUS_EMPTY_SHARE = 40003;

    // The stand-in accounts signed in on each platform.
    static final String ACCOUNT_WEIXIN_OPENID = "standin_wx_openid_0001";
    static final String ACCOUNT_WEIXIN_UNIONID = "standin_wx_unionid_0001";
    static final String ACCOUNT_WEIXIN_TOKEN = "standin_wx_access_token_0001";
    static final String ACCOUNT_SINA_UID = "5100000001";
    static final String ACCOUNT_SINA_TOKEN = "standin_sina_access_token_0001";
    static final String ACCOUNT_QQ_OPENID = "standin_qq_openid_0001";
    static final String ACCOUNT_QQ_TOKEN = "standin_qq_access_token_0001";
    static final String ACCOUNT_NAME = "美肤体验用户";

    // Authorizations are process-wide, as the SDK keeps them for the app, not per service.
    private static final Map<SHARE_MEDIA, Bundle> AUTHORIZED = new EnumMap<SHARE_MEDIA, Bundle>(SHARE_MEDIA.class);

    private final String descriptor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String shareText;
    private UMImage shareImage;
    private BaseShareContent shareMedia;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getConfig();
    }

    private SocializeEntity entity() {
        return new SocializeEntity(descriptor);
    }

    // ---------------------------------------------------------------- sign-in

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
            }
        });
        if (needsHandler(platform) && getConfig().getSsoHandler(platform) == null) {
            final SocializeException error = new SocializeException(STATUS_NO_HANDLER,
                    platform + " is not configured: add its handler to the social SDK first");
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error, platform);
                }
            });
            return;
        }
        final Bundle values = accountTokens(platform);
        synchronized (AUTHORIZED) {
            AUTHORIZED.put(platform, values);
        }
        Log.i(TAG, platform + " authorized for the stand-in account");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new Bundle(values), platform);
            }
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        Bundle tokens;
        synchronized (AUTHORIZED) {
            tokens = AUTHORIZED.get(platform);
        }
        final int status = tokens == null ? STATUS_NOT_AUTHORIZED : STATUS_OK;
        final Map<String, Object> info = tokens == null ? null : userInfo(platform, tokens);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(status, info);
            }
        });
    }

    /** Revokes the authorization of one platform. */
    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        synchronized (AUTHORIZED) {
            AUTHORIZED.remove(platform);
        }
        accountDone(listener);
    }

    /** Signs out of every platform. */
    public void loginout(Context context, SocializeListeners.SocializeClientListener listener) {
        synchronized (AUTHORIZED) {
            AUTHORIZED.clear();
        }
        accountDone(listener);
    }

    private void accountDone(final SocializeListeners.SocializeClientListener listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(STATUS_OK, entity());
            }
        });
    }

    private static Bundle accountTokens(SHARE_MEDIA platform) {
        Bundle values = new Bundle();
        values.putString("expires_in", "7776000");
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                values.putString("access_token", ACCOUNT_WEIXIN_TOKEN);
                values.putString("openid", ACCOUNT_WEIXIN_OPENID);
                values.putString("unionid", ACCOUNT_WEIXIN_UNIONID);
                values.putString("uid", ACCOUNT_WEIXIN_OPENID);
                break;
            case SINA:
                values.putString("access_token", ACCOUNT_SINA_TOKEN);
                values.putString("uid", ACCOUNT_SINA_UID);
                break;
            case QQ:
                values.putString("access_token", ACCOUNT_QQ_TOKEN);
                values.putString("openid", ACCOUNT_QQ_OPENID);
                values.putString("uid", ACCOUNT_QQ_OPENID);
                break;
        }
        return values;
    }

    private static Map<String, Object> userInfo(SHARE_MEDIA platform, Bundle tokens) {
        Map<String, Object> info = new HashMap<String, Object>();
        for (String key : tokens.keySet()) {
            info.put(key, tokens.get(key));
        }
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                info.put("nickname", ACCOUNT_NAME);
                info.put("headimgurl", "");
                info.put("sex", 2);
                break;
            case SINA:
                info.put("screen_name", ACCOUNT_NAME);
                info.put("profile_image_url", "");
                info.put("gender", 0);
                break;
            case QQ:
                info.put("screen_name", ACCOUNT_NAME);
                info.put("profile_image_url", "");
                info.put("gender", "女");
                break;
        }
        return info;
    }

    // ---------------------------------------------------------------- share

    /** Text for the next share that has no platform content of its own (Sina). */
    public void setShareContent(String text) {
        this.shareText = text;
    }

    /** Image for the next share that has no platform content of its own (Sina). */
    public void setShareImage(UMImage image) {
        this.shareImage = image;
    }

    /** Platform content for the next share to that platform; replaces the earlier one. */
    public void setShareMedia(BaseShareContent media) {
        this.shareMedia = media;
    }

    /** Shares to the platform (in the SDK, through the platform's app or page). */
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        share(platform, listener);
    }

    /** Shares to the platform without the SDK's edit page. */
    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        share(platform, listener);
    }

    private void share(final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        String title = null;
        String text = shareText;
        String link = null;
        UMImage image = shareImage;
        BaseShareContent media = shareMedia;
        if (media != null && media.getTargetPlatform() == platform) {
            title = media.getTitle();
            text = media.getShareContent();
            link = media.getTargetUrl();
            image = media.getShareImage();
        }
        final int status;
        if (needsHandler(platform) && getConfig().getSsoHandler(platform) == null) {
            status = STATUS_NO_HANDLER;
        } else if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && TextUtils.isEmpty(link) && image == null) {
            status = STATUS_EMPTY_SHARE;
        } else {
            status = STATUS_OK;
        }
        Log.i(TAG, "share to " + platform + " status=" + status + " title=" + title + " text=" + text
                + " link=" + link + " image=" + image);
        final SocializeEntity entity = entity();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(platform, status, entity);
                }
            }
        });
    }

    private static boolean needsHandler(SHARE_MEDIA platform) {
        return platform != SHARE_MEDIA.SINA;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
