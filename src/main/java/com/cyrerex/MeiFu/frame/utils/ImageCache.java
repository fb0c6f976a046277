/*
 * Gives Volley's ImageLoader one process-wide in-memory bitmap cache; putBitmap and getBitmap
 * forward to a static LruCache.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class ImageCache {
    private ImageCache(){
    }

    /**
     * Without a sizeOf override each entry counts as 1, so at most 30 bitmaps are kept before the
     * least recently used one is evicted.
     */
    private static final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(30);

    private static final ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
        @Override
        public void putBitmap(String key, Bitmap value) {
            lruCache.put(key, value);
        }

        @Override
        public Bitmap getBitmap(String key) {
            return lruCache.get(key);
        }
    };
    public static ImageLoader.ImageCache getImageCache() {
        return imageCache;
    }
}
