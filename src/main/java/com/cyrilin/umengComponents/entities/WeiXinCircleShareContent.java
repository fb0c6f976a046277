package com.cyrilin.umengComponents.entities;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享到微信朋友圈的内容: a copy of the given content for SHARE_MEDIA.WEIXIN_CIRCLE.
 */
public class WeiXinCircleShareContent extends IlikeBaseShareContent {

    public WeiXinCircleShareContent(IlikeBaseShareContent content) {
        super(content);
        setShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
    }
}
