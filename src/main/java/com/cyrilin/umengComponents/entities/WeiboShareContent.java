package com.cyrilin.umengComponents.entities;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享到新浪微博的内容: a copy of the given content for SHARE_MEDIA.SINA.
 */
public class WeiboShareContent extends IlikeBaseShareContent {

    public WeiboShareContent(IlikeBaseShareContent content) {
        super(content);
        setShareMedia(SHARE_MEDIA.SINA);
    }
}
