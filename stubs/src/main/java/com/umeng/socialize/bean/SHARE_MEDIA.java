// Stand-in for the Umeng social SDK enum com.umeng.socialize.bean.SHARE_MEDIA (not served by any
// Maven registry): the platforms this app signs in with and shares to. toString() gives the
// lower-case platform name ("weixin", "weixin_circle", "sina", "qq"), which callers compare.
package com.umeng.socialize.bean;

/**
 * Only four platforms here; the SDK's enum also has QZONE, SMS and others.
 */
public enum SHARE_MEDIA {
    WEIXIN("weixin"),
    WEIXIN_CIRCLE("weixin_circle"),
    SINA("sina"),
    QQ("qq");

    private final String platformName;

    SHARE_MEDIA(String platformName) {
        this.platformName = platformName;
    }

    @Override
    public String toString() {
        return platformName;
    }
}
