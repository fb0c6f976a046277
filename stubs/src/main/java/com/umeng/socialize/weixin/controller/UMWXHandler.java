// Stand-in for the Umeng social SDK class com.umeng.socialize.weixin.controller.UMWXHandler (not
// served by any Maven registry): the WeChat handler (WeChat app id and secret). setToCircle(true)
// before addToSocialSDK() makes it the WeChat Moments handler; otherwise it is the WeChat chat
// handler, which WeChat sign-in also needs.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    static final int REQUEST_CODE_WEIXIN = 31002;
    static final int REQUEST_CODE_WEIXIN_CIRCLE = 31003;

    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(context, appId, appSecret);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }

    @Override
    public int getRequestCode() {
        return toCircle ? REQUEST_CODE_WEIXIN_CIRCLE : REQUEST_CODE_WEIXIN;
    }
}
