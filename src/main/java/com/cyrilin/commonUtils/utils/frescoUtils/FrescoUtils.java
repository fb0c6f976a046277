package com.cyrilin.commonUtils.utils.frescoUtils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Fresco工具类
 */
public class FrescoUtils {

    private FrescoUtils() {
    }

    /**
     * Fetches and decodes the image through Fresco's pipeline (its caches first) and hands the
     * bitmap to the listener. Nothing is called when the image cannot be loaded.
     */
    public static void getRequestBitmap(Uri uri, final RequestBitmapListener listener) {
        ImageRequest request = ImageRequest.fromUri(uri);
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                    listener.getBitmap(bitmap);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                Throwable failure = dataSource.getFailureCause();
                if (failure != null) {
                    failure.printStackTrace();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }
}
