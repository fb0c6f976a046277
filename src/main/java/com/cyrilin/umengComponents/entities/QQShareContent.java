package com.cyrilin.umengComponents.entities;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享到QQ的内容: a copy of the given content for SHARE_MEDIA.QQ.
 */
public class QQShareContent extends IlikeBaseShareContent {

    public QQShareContent(IlikeBaseShareContent content) {
        super(content);
        setShareMedia(SHARE_MEDIA.QQ);
    }
}
