/*
 * Builds paths for the app's image files in one folder on external storage and keeps in-progress
 * camera paths in an activity's saved state. imageSavePath and capturedImagePath go through
 * folder(), which creates the folder when missing, while path() only builds the string.
 */
package com.cyrilin.commonUtils.utils;

import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图片保存路径
 * All app images live in one folder on the external storage (path()). The two file paths below
 * create that folder when it is missing, so the file can be written at once.
 */
public class ImageSaveUtil {

    private static final String FOLDER = "/MeiFu/images/";
    private static final String CAPTURED_IMAGE = "captured_image.jpg";
    /** Bundle key of the capture paths kept while the camera is open. */
    private static final String CAPTURE_PATHS = "tempCameraCapture";

    protected ImageSaveUtil() {
    }

    /**
     * The app's image folder, ending with "/".
     */
    public static String path() {
        // Only builds the string; unlike folder() it does not create the folder.
        return Environment.getExternalStorageDirectory().getPath() + FOLDER;
    }

    /**
     * A new file name in the image folder for an image to keep, named by the time of the call,
     * e.g. ".../MeiFu/images/IMG_20160301_142305.jpg".
     */
    public static String imageSavePath() {
        // Names have one-second resolution, so two calls within the same second return the same
        // path; Locale.US keeps the digits ASCII whatever the device language.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return folder() + "IMG_" + name + ".jpg";
    }

    /**
     * The one fixed file that camera captures and crops are written to; each use replaces the
     * previous one.
     */
    public static String capturedImagePath() {
        return folder() + CAPTURED_IMAGE;
    }

    /**
     * Keeps the paths of a camera capture in progress in an activity's saved state, so they
     * survive the activity being recreated while the camera is open.
     */
    public static void saveCapturePaths(Bundle outState, List<String> paths) {
        // Copied into an ArrayList because putStringArrayList takes that type.
        outState.putStringArrayList(CAPTURE_PATHS, new ArrayList<>(paths));
    }

    /**
     * Puts back the paths saveCapturePaths kept, if the saved state has them.
     */
    public static void restoreCapturePaths(Bundle savedInstanceState, List<String> paths) {
        ArrayList<String> saved = savedInstanceState.getStringArrayList(CAPTURE_PATHS);
        if (saved != null) {
            // The caller's list is replaced only when saved paths exist; otherwise it is left as
            // it is.
            paths.clear();
            paths.addAll(saved);
        }
    }

    private static String folder() {
        String path = path();
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return path;
    }
}
