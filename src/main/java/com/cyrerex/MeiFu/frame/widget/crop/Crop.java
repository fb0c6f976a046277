/*
 * Crops an image by handing it to an external app that answers the crop action, or, when no app
 * does, by cropping it in this class; either way the caller's onActivityResult receives the output
 * Uri. The builder methods only store the source, the output and the square flag, so they must be
 * called before start, which reads them. start tries startCropScreen first. Only when that returns
 * false does cropInApp decode, cut, scale and write the image, synchronously on the calling
 * thread. The result intent is then posted to the main looper, so it arrives after start returns,
 * as a real activity result would.
 */
package com.cyrerex.MeiFu.frame.widget.crop;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Starts cropping an image: new Crop(source).output(destination).asSquare().start(caller).
 *
 * The result comes back to the caller's onActivityResult with request code 6709 and RESULT_OK
 * once the cropped image is in the output file. The crop is offered to the device's crop screen
 * (action com.android.camera.action.CROP); when no app takes it, the image is cut here to its
 * largest centred square (or kept whole when asSquare was not asked), written as JPEG, and the
 * result is handed to the caller on the main thread.
 */
public class Crop {

    /** Request code the caller sees in onActivityResult. */
    private static final int REQUEST_CROP = 6709;
    /**
     * Whether any installed app answers this action is checked each time, through resolveActivity.
     */
    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    /** Longest side of the image written by the in-app crop. */
    private static final int MAX_OUTPUT_SIZE = 1024;

    /**
     * decode reads the source twice, once for its size and once for its pixels, so the Uri must be
     * openable more than once.
     */
    private final Uri source;
    /**
     * A null output makes cropInApp give up, so the in-app path then delivers no result at all.
     */
    private Uri output;
    /**
     * Both paths read this at start time: it adds the 1:1 aspect extras for the crop screen and
     * selects the centred square in the in-app crop.
     */
    private boolean square;

    public Crop(Uri source) {
        this.source = source;
    }

    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    public Crop asSquare() {
        this.square = true;
        return this;
    }

    /**
     * The external screen's result reaches the activity through the normal result path. The in-app
     * result is delivered by reflection and dropped if the activity has started finishing by the
     * time the post runs.
     */
    public void start(final Activity activity) {
        if (startCropScreen(activity, null)) {
            return;
        }
        final Intent result = cropInApp(activity);
        if (result == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    deliverResult(activity, result);
                }
            }
        });
    }

    /**
     * Hands the in-app crop result to the activity's onActivityResult, as the system does for a
     * finished crop screen. onActivityResult is protected, so it is reached by reflection.
     */
    private static void deliverResult(Activity activity, Intent result) {
        // getDeclaredMethod sees only methods declared by that exact class, so the search climbs
        // from the runtime class up to Activity, which declares onActivityResult; the first class
        // found is the most derived one that declares it.
        Class<?> type = activity.getClass();
        while (type != null) {
            try {
                Method method = type.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                // Required because the method is protected and may be declared in a class of
                // another package.
                method.setAccessible(true);
                method.invoke(activity, REQUEST_CROP, Activity.RESULT_OK, result);
                return;
            } catch (NoSuchMethodException e) {
                type = type.getSuperclass();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // Unwraps the caller's own exception so that a crash in its onActivityResult
                // surfaces with its original type. Checked causes are wrapped in
                // IllegalStateException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }

    /**
     * A detached fragment has no activity, so nothing happens, not even the in-app crop. The
     * external screen is started through the fragment so its result reaches the fragment; the
     * in-app result is skipped once the fragment has been removed.
     */
    public void start(final Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (startCropScreen(activity, fragment)) {
            return;
        }
        final Intent result = cropInApp(activity);
        if (result == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    fragment.onActivityResult(REQUEST_CROP, Activity.RESULT_OK, result);
                }
            }
        });
    }

    /** Hands the crop to another app. Returns false when none can take it. */
    private boolean startCropScreen(Activity activity, Fragment fragment) {
        Intent intent = new Intent(ACTION_CROP);
        // Asks for the crop to be written to EXTRA_OUTPUT as JPEG rather than returned inside the
        // result intent; the 1:1 aspect is requested only for square crops.
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Grants the receiving app read and write access to the Uris carried by the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Checked before starting, so a device with no crop screen falls back to the in-app crop
        // instead of throwing.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CROP);
            } else {
                activity.startActivityForResult(intent, REQUEST_CROP);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            // e.g. a file:// source refused by the platform; crop here instead.
            return false;
        }
    }

    /**
     * Crops the source into the output file. Returns the result intent (data = output), or null
     * when the source can't be read or the output can't be written.
     */
    private Intent cropInApp(Context context) {
        if (source == null || output == null) {
            return null;
        }
        Bitmap bitmap = decode(context);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (square) {
            cropWidth = cropHeight = Math.min(width, height);
        }
        // The offsets centre the crop. A 2000x1500 bitmap cut square gives 1500x1500 starting at
        // x=250, y=0; without asSquare both offsets are 0 and the whole bitmap is copied.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        // Caps the longest side at MAX_OUTPUT_SIZE and never enlarges: 1024/1500 ≈ 0.683 turns
        // 1500x1500 into 1024x1024, while a 900-pixel crop gets scale 1 and is left as it is.
        float scale = Math.min(1f, MAX_OUTPUT_SIZE / (float) Math.max(cropWidth, cropHeight));
        if (scale < 1f) {
            // Math.max keeps a very thin crop from rounding one side to zero, which
            // createScaledBitmap would reject.
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * scale)),
                    Math.max(1, Math.round(cropHeight * scale)), true);
        }
        OutputStream out = null;
        try {
            // file Uris are written directly, with missing parent directories created first; if
            // mkdirs fails, FileOutputStream throws, and that path returns null. Other schemes go
            // through the ContentResolver.
            if ("file".equals(output.getScheme())) {
                File file = new File(output.getPath());
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                out = new FileOutputStream(file);
            } else {
                out = context.getContentResolver().openOutputStream(output);
            }
            // openOutputStream can return null, and then no result is produced.
            if (out == null) {
                return null;
            }
            // JPEG at quality 90, the same format that is asked of the external crop screen.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early return when out is null.
            closeQuietly(out);
        }
        // Both data and EXTRA_OUTPUT carry the output Uri, so callers reading either one find it.
        Intent result = new Intent();
        result.setData(output);
        result.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return result;
    }

    /** Decodes the source, sampled down so that its longest side stays near MAX_OUTPUT_SIZE. */
    private Bitmap decode(Context context) {
        // The first pass reads only the image size. The stream is then closed and opened again,
        // because a consumed stream can't be rewound.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = openSource(context);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
        // Finds the largest power of two that keeps the decoded longest side at or above
        // MAX_OUTPUT_SIZE. For 4000 pixels, 4000/2=2000 gives sample 2 and 4000/4=1000 stops the
        // loop, so the decode is 2000 pixels long and the later scale brings it to 1024. Unknown
        // bounds leave longest at or below 0, which gives sample 1.
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (longest / (sample * 2) >= MAX_OUTPUT_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try {
            in = openSource(context);
            if (in == null) {
                return null;
            }
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private InputStream openSource(Context context) throws IOException {
        // A Uri without a scheme is treated as a plain file path, like a file Uri; every other
        // scheme goes through the ContentResolver.
        if ("file".equals(source.getScheme()) || source.getScheme() == null) {
            return new java.io.FileInputStream(new File(source.getPath()));
        }
        return context.getContentResolver().openInputStream(source);
    }

    /**
     * Accepts null, so finally blocks can call it even when opening the stream failed.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
