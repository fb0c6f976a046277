package com.cyrilin.umengComponents.entities;

import android.app.Activity;

import com.cyrilin.umengComponents.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享内容
 * What one share carries. The screens fill one of these and copy it into the content of each
 * platform (WeiboShareContent, WeiXinShareContent, WeiXinCircleShareContent, QQShareContent),
 * which also fixes the platform (getShareMedia()). id and type name the shared object for the
 * server's share record; the type "no_fund" (the default) records nothing. Without an image url
 * the image resource is shared, by default the share logo.
 */
public class IlikeBaseShareContent {

    private static final String TYPE_NO_FUND = "no_fund";

    private Activity context;
    private int id;
    private String type = TYPE_NO_FUND;
    private String title;
    private String content;
    private String imageUrl;
    private int imageRes = R.drawable.wechat_share_logo;
    private String linkedUrl;
    private SHARE_MEDIA shareMedia;

    public IlikeBaseShareContent(Activity context) {
        this.context = context;
    }

    /**
     * Copies every field of the other content, the platform included.
     */
    protected IlikeBaseShareContent(IlikeBaseShareContent other) {
        this.context = other.context;
        this.id = other.id;
        this.type = other.type;
        this.title = other.title;
        this.content = other.content;
        this.imageUrl = other.imageUrl;
        this.imageRes = other.imageRes;
        this.linkedUrl = other.linkedUrl;
        this.shareMedia = other.shareMedia;
    }

    public Activity getContext() {
        return context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getLinkedUrl() {
        return linkedUrl;
    }

    public void setLinkedUrl(String linkedUrl) {
        this.linkedUrl = linkedUrl;
    }

    /**
     * The platform this content is for; null for content not made for a platform.
     */
    public SHARE_MEDIA getShareMedia() {
        return shareMedia;
    }

    protected void setShareMedia(SHARE_MEDIA shareMedia) {
        this.shareMedia = shareMedia;
    }
}
