package com.cyrilin.umengComponents.entities;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享到微信好友的内容: a copy of the given content for SHARE_MEDIA.WEIXIN.
 */
public class WeiXinShareContent extends IlikeBaseShareContent {

    public WeiXinShareContent(IlikeBaseShareContent content) {
        super(content);
        setShareMedia(SHARE_MEDIA.WEIXIN);
    }
}
