// Stand-in for the Umeng social SDK class com.umeng.socialize.sso.UMQQSsoHandler (not served by any
// Maven registry): the QQ handler (QQ app id and key).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {
    static final int REQUEST_CODE_QQ = 31001;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, appId, appKey);
    }

    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.QQ;
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE_QQ;
    }
}
