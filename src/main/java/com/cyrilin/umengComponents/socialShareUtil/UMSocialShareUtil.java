/*
 * Picks the platform share class from the runtime type of the content object, builds a fresh
 * instance and runs doShare with the caller's callbacks. Because each call constructs a new share
 * object, the QQ and WeChat handlers are registered again on every share.
 */
package com.cyrilin.umengComponents.socialShareUtil;

import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.QQShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;

public class UMSocialShareUtil {

    public static void share(IlikeBaseShareContent shareContent,UMSocialShare.ShareCallback...shareCallback){

        // The checks run in this order and the first match wins, so a content subclass tested
        // after its parent type would never be reached. Content matching none of the four types
        // does nothing, and no callback fires.
        if(shareContent instanceof QQShareContent){
            QQShare qqShare = new QQShare(shareContent);
            qqShare.doShare(shareCallback);
        }else if(shareContent instanceof WeiboShareContent){
            WeiboShare weiboShare = new WeiboShare(shareContent);
            weiboShare.doShare(shareCallback);
        }else if(shareContent instanceof WeiXinCircleShareContent){
            WeiXinCircleShare weiXinCircleShare = new WeiXinCircleShare(shareContent);
            weiXinCircleShare.doShare(shareCallback);
        }else if(shareContent instanceof WeiXinShareContent){
            WeiXinFriendShare weiXinFriendShare = new WeiXinFriendShare(shareContent);
            weiXinFriendShare.doShare(shareCallback);
        }
    }
}
