// Stand-in for the Umeng social SDK class com.umeng.socialize.media.QQShareContent (not served by
// any Maven registry): share content for a QQ friend.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QQShareContent extends BaseShareContent {
    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.QQ;
    }
}
