// Stand-in for the Umeng social SDK class com.umeng.socialize.media.UMImage (not served by any
// Maven registry): the image attached to a share, either a URL or a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String imageUrl;
    private final int resId;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.imageUrl = null;
        this.resId = resId;
    }

    /** The image's URL, or null for a resource image. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** The drawable resource id, or 0 for a URL image. */
    public int getResId() {
        return resId;
    }

    @Override
    public String toString() {
        return imageUrl != null ? imageUrl : "res:0x" + Integer.toHexString(resId);
    }
}
