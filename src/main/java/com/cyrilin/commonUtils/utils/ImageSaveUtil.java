package com.cyrilin.commonUtils.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片保存路径
 * All app images live in one folder on the external storage (path()). The two file paths below
 * create that folder when it is missing, so the file can be written at once.
 */
public class ImageSaveUtil {

    private static final String FOLDER = "/MeiFu/images/";
    private static final String CAPTURED_IMAGE = "captured_image.jpg";

    protected ImageSaveUtil() {
    }

    /**
     * The app's image folder, ending with "/".
     */
    public static String path() {
        return Environment.getExternalStorageDirectory().getPath() + FOLDER;
    }

    /**
     * A new file name in the image folder for an image to keep, named by the time of the call,
     * e.g. ".../MeiFu/images/IMG_20160301_142305.jpg".
     */
    public static String imageSavePath() {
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

    private static String folder() {
        String path = path();
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return path;
    }
}
