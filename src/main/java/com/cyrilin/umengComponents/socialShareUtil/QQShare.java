/*
 * Builds a QQ share from an IlikeBaseShareContent and posts it through the social service returned
 * by UMSocialServiceInstance. The constructor registers a QQ SSO handler with the social SDK.
 * doShare then copies the title, text, target link and an image into a QQShareContent, sets it as
 * the service's share media and posts it to SHARE_MEDIA.QQ. Listener events go to every supplied
 * callback, tagged with the platform string "qq".
 */
package com.cyrilin.umengComponents.socialShareUtil;

import com.cyrilin.umengComponents.R;
import com.cyrilin.umengComponents.UMSocialServiceInstance;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;

public class QQShare implements UMSocialShare {
    private IlikeBaseShareContent ilikeBaseShareContent;

    public QQShare(IlikeBaseShareContent ilikeBaseShareContent) {
        this.ilikeBaseShareContent = ilikeBaseShareContent;
        // The handler is registered in the constructor, so it is in place before doShare posts.
        // Each new instance registers it again.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ilikeBaseShareContent.getContext(), "YOUR_QQ_APP_ID",
        "YOUR_QQ_APP_KEY");
qqSsoHandler.addToSocialSDK();
    }

    @Override
    public void doShare(final ShareCallback... callback) {
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(ilikeBaseShareContent.getTitle());
        qqShareContent.setShareContent(ilikeBaseShareContent.getContent());
        qqShareContent.setTargetUrl(ilikeBaseShareContent.getLinkedUrl());
        // A null or empty image URL falls back to the bundled wechat_share_logo drawable, not to
        // getImageRes as the other share classes do.
        if (ilikeBaseShareContent.getImageUrl() != null && !ilikeBaseShareContent.getImageUrl().equals("")) {
            qqShareContent.setShareImage(new UMImage(ilikeBaseShareContent.getContext(),ilikeBaseShareContent.getImageUrl()));
        } else {
            qqShareContent.setShareImage(new UMImage(ilikeBaseShareContent.getContext(),R.drawable.wechat_share_logo));
        }
        // The media is set first, because the postShare call that follows sends whatever media the
        // service holds.
        UMSocialServiceInstance.getUmSocialService().setShareMedia(qqShareContent);
        UMSocialServiceInstance.getUmSocialService().postShare(ilikeBaseShareContent.getContext(), SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                // With no callbacks passed, the varargs array is empty and the events are not
                // reported.
                for (ShareCallback callback1 : callback) {
                    callback1.onStart("qq");
                }
            }
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i,
                                   SocializeEntity socializeEntity) {
                for (ShareCallback callback1 : callback) {
                    // The SDK's result code i is forwarded unchanged; the SHARE_MEDIA and entity
                    // arguments are dropped.
                    callback1.onComplete("qq", i);
                }
            }
        });
    }
}
