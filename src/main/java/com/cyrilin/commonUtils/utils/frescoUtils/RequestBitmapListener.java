package com.cyrilin.commonUtils.utils.frescoUtils;

import android.graphics.Bitmap;

/**
 * Receives the bitmap FrescoUtils.getRequestBitmap fetched. It is called on a pipeline thread,
 * and the bitmap is only valid during the call: copy or write it out before returning.
 */
public interface RequestBitmapListener {

    void getBitmap(Bitmap bitmap);
}
