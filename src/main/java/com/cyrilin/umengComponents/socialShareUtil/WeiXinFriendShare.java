/*
 * Shares to a WeChat chat. The constructor registers an unflagged WeChat handler. doShare fills a
 * WeiXinShareContent with the title, text, link and an image, sets it as the social service's
 * share media and posts it to SHARE_MEDIA.WEIXIN. Start and completion events reach every supplied
 * callback under the platform string "weixin". A new handler is registered each time an instance
 * is built.
 */
package com.cyrilin.umengComponents.socialShareUtil;

import android.app.Activity;

import com.cyrilin.umengComponents.UMSocialServiceInstance;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class WeiXinFriendShare implements UMSocialShare {

    private IlikeBaseShareContent baseShareContent;
    /**
     * Activity taken from the content at construction; it is used for the handler, the image and
     * the post.
     */
    private Activity context;

    public WeiXinFriendShare(IlikeBaseShareContent baseShareContent) {
        this.baseShareContent = baseShareContent;
        this.context = baseShareContent.getContext();

        // 添加微信
        UMWXHandler wxHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        // Unlike in WeiXinCircleShare, setToCircle is not called, and the post below targets
        // SHARE_MEDIA.WEIXIN rather than the circle.
        wxHandler.addToSocialSDK();
    }

    @Override
    public void doShare(final ShareCallback...callback) {
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setTitle(baseShareContent.getTitle());
        weiXinShareContent.setShareContent(baseShareContent.getContent());
        weiXinShareContent.setTargetUrl(baseShareContent.getLinkedUrl());
        // A null or empty image URL falls back to the content's image resource id.
        if (baseShareContent.getImageUrl() != null && !baseShareContent.getImageUrl().equals("")) {
            weiXinShareContent.setShareImage(new UMImage(context,baseShareContent.getImageUrl()));
        } else {
            weiXinShareContent.setShareImage(new UMImage(context,baseShareContent.getImageRes()));
        }
        // The media is set before postShare so that the post carries this content.
        UMSocialServiceInstance.getUmSocialService().setShareMedia(weiXinShareContent);
        UMSocialServiceInstance.getUmSocialService().postShare(context, SHARE_MEDIA.WEIXIN,
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                        // An empty callbacks array means these events go unreported.
                        for (ShareCallback callback1 : callback) {
                            callback1.onStart("weixin");
                        }
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i,
                                           SocializeEntity socializeEntity) {
                        for (ShareCallback callback1 : callback) {
                            // The SDK's result code i is forwarded as is, tagged "weixin".
                            callback1.onComplete("weixin", i);
                        }
                    }
                });
    }
}
