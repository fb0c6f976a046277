/*
 * Shares to WeChat Moments. The constructor registers a WeChat handler flagged for the circle
 * target. doShare fills a CircleShareContent from the base content, sets it as the social
 * service's share media and posts it to SHARE_MEDIA.WEIXIN_CIRCLE. Start and completion events go
 * to every supplied callback under the platform string "pengyou". Each construction registers a
 * new handler.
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
import com.umeng.socialize.weixin.media.CircleShareContent;

public class WeiXinCircleShare implements UMSocialShare {

    /**
     * Activity taken from the content at construction; it is reused for the handler, the image and
     * the post.
     */
    private Activity context;
    private IlikeBaseShareContent baseShareContent;

    public WeiXinCircleShare(IlikeBaseShareContent baseShareContent) {
        this.baseShareContent = baseShareContent;
        this.context = baseShareContent.getContext();

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        // This flag is the only difference from the handler setup in WeiXinFriendShare, which uses
        // the same constructor arguments.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    @Override
    public void doShare(final ShareCallback...callback) {
        CircleShareContent circleShareContent = new CircleShareContent();
        circleShareContent.setTitle(baseShareContent.getTitle());
        circleShareContent.setShareContent(baseShareContent.getContent());
        circleShareContent.setTargetUrl(baseShareContent.getLinkedUrl());
        // A null or empty image URL falls back to the content's image resource id.
        if (baseShareContent.getImageUrl() != null && !baseShareContent.getImageUrl().equals("")) {
            circleShareContent.setShareImage(new UMImage(context,baseShareContent.getImageUrl()));
        } else {
            circleShareContent.setShareImage(new UMImage(context,baseShareContent.getImageRes()));
        }
        // The media is set before postShare so that the post carries this content.
        UMSocialServiceInstance.getUmSocialService().setShareMedia(circleShareContent);
        UMSocialServiceInstance.getUmSocialService().postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE,
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                        // With no callbacks passed, the loop body never runs.
                        for (ShareCallback callback1 : callback) {
                            callback1.onStart("pengyou");
                        }
                    }
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i,
                                           SocializeEntity socializeEntity) {
                        for (ShareCallback callback1 : callback) {
                            // The SDK's result code i is passed through unchanged under "pengyou".
                            callback1.onComplete("pengyou", i);
                        }
                    }
                });
    }
}
