/*
 * Decodes local image files into ImageViews in the background. loadImage tags the view and answers
 * from the LRU cache when it can; otherwise it queues a task. Workers started in the constructor
 * take tasks from the deque, decode them scaled down through decodeSampledBitmapFromPath, cache
 * the bitmap and post it to the main thread. The single instance is created on the first
 * getInstance call.
 */
package com.cyrerex.MeiFu.frame.utils.imagePicker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 本地图片加载器
 * Loads image files from the device into ImageViews, decoded at about the size of the view and
 * kept in a memory cache (an eighth of the heap). Decoding runs on worker threads; with
 * Type.LIFO the image asked for last is decoded first, so a fast scrolled grid fills the visible
 * cells first. A view recycled for another path before its image is ready is left alone: the
 * result is only set while the view's tag is still that path.
 * <br>
 * There is one loader per process; the arguments of the first getInstance call choose its
 * threads and order.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    /**
     * One worker is used when no count is given.
     */
    private static final int DEFAULT_THREAD_COUNT = 1;

    private static ImageLoader mInstance;

    private final LruCache<String, Bitmap> mLruCache;
    /**
     * Tasks are always added at the tail; the Type decides which end the workers take from.
     */
    private final LinkedBlockingDeque<Runnable> mTaskQueue = new LinkedBlockingDeque<Runnable>();
    private final Type mType;
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        // The default is one thread in LIFO order.
        return getInstance(DEFAULT_THREAD_COUNT, Type.LIFO);
    }

    public static ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        // maxMemory is in bytes and sizeOf counts bytes, so the limit is a byte budget; a 256 MB
        // heap gives a 32 MB cache.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes per row times rows approximates the bitmap's pixel memory, so large
                // bitmaps push out more entries than small ones.
                return value.getRowBytes() * value.getHeight();
            }
        };
        // Math.max keeps at least one worker even for a count of zero or below.
        for (int i = 0; i < Math.max(1, threadCount); i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    runTasks();
                }
            }, "imagePicker-loader-" + i);
            // Daemon threads do not keep the process alive, though each one waits on the deque for
            // good.
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void runTasks() {
        while (true) {
            try {
                // Both take calls block until a task arrives.
                Runnable task = mType == Type.LIFO ? mTaskQueue.takeLast() : mTaskQueue.takeFirst();
                task.run();
            } catch (InterruptedException e) {
                // An interrupt ends this worker.
                return;
            } catch (RuntimeException e) {
                // A task that throws is printed and the loop goes on, so one bad file does not
                // stop the worker.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the image file at path in imageView, from the cache when it is there and otherwise
     * once it is decoded.
     */
    public void loadImage(final String path, final ImageView imageView) {
        // The tag is set first, so a pending task for an earlier path in this recycled view sees
        // the mismatch and does not overwrite it.
        imageView.setTag(path);
        Bitmap cached = mLruCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The size is read here on the calling thread, before the task is queued, rather than
        // inside the worker.
        final int[] size = getImageViewSize(imageView);
        mTaskQueue.addLast(new Runnable() {
            @Override
            public void run() {
                // The cache is checked again because the same path can be queued more than once,
                // for example when scrolling back, and may already be decoded.
                Bitmap bitmap = mLruCache.get(path);
                if (bitmap == null) {
                    bitmap = decodeSampledBitmapFromPath(path, size[0], size[1]);
                    // A file that cannot be decoded gives null; nothing is cached or posted, and
                    // the view keeps what it showed.
                    if (bitmap == null) {
                        return;
                    }
                    mLruCache.put(path, bitmap);
                }
                final Bitmap result = bitmap;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The view's size, or the size its layout asks for, or its max size, or else the screen's.
     */
    private static int[] getImageViewSize(ImageView imageView) {
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int width = imageView.getWidth();
        // Layout sizes MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the
        // next source.
        if (width <= 0 && params != null) {
            width = params.width;
        }
        if (width <= 0) {
            width = imageView.getMaxWidth();
        }
        // getMaxWidth is Integer.MAX_VALUE when no maximum was set, so that value also falls back
        // to the screen.
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = metrics.widthPixels;
        }
        int height = imageView.getHeight();
        if (height <= 0 && params != null) {
            height = params.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = metrics.heightPixels;
        }
        return new int[]{width, height};
    }

    private static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest power of two that keeps both sides at least the requested size, e.g. a
     * 4000x3000 image for a 300x300 cell gives 8.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // An image that already fits both sides is decoded at full size.
        if (width > reqWidth || height > reqHeight) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            // The halves are tested so that neither side drops below the request. For 4000x3000
            // and a 300x300 request the factor goes 1, 2, 4, 8 and stops when 2000/8 = 250 < 300,
            // giving a 500x375 bitmap.
            while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
