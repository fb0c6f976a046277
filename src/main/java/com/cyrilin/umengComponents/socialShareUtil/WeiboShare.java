/*
 * Shares to Sina Weibo by setting only the text content and an image directly on the social
 * service, then calling directShare with SHARE_MEDIA.SINA. The title and linked URL are not used.
 * No SSO handler is registered here, unlike in the QQ and WeChat classes. Events reach every
 * supplied callback under the platform string "weibo".
 */
package com.cyrilin.umengComponents.socialShareUtil;

import com.cyrilin.umengComponents.UMSocialServiceInstance;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class WeiboShare implements UMSocialShare {
    private IlikeBaseShareContent baseShareContent;

    public WeiboShare(IlikeBaseShareContent baseShareContent) {
        this.baseShareContent = baseShareContent;
    }

    @Override
    public void doShare(final ShareCallback... callback) {

        // The content and image are set on the service before directShare runs, so they become
        // part of this post.
        UMSocialServiceInstance.getUmSocialService().setShareContent(
                baseShareContent.getContent());
        // A null or empty image URL falls back to the content's image resource id.
        if (baseShareContent.getImageUrl() != null
                && !baseShareContent.getImageUrl().equals("")) {
            UMSocialServiceInstance.getUmSocialService().setShareImage(
                    new UMImage(baseShareContent.getContext(), baseShareContent
                            .getImageUrl()));
        } else {
            UMSocialServiceInstance.getUmSocialService().setShareImage(
                    new UMImage(baseShareContent.getContext(), baseShareContent
                            .getImageRes()));
        }
        // This class calls directShare, where the other share classes call postShare with a media
        // object.
        UMSocialServiceInstance.getUmSocialService().directShare(
                baseShareContent.getContext(), SHARE_MEDIA.SINA,
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                        for (ShareCallback callback1 : callback) {
                            callback1.onStart("weibo");
                        }
                    }
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i,
                                           SocializeEntity socializeEntity) {

                        // The SDK's result code i is forwarded unchanged; the SHARE_MEDIA and
                        // entity arguments are ignored.
                        for (ShareCallback callback1 : callback) {
                            callback1.onComplete("weibo", i);
                        }
                    }
                });
    }

}
