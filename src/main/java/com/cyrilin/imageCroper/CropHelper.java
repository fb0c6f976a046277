package com.cyrilin.imageCroper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 图片裁剪入口
 * new CropHelper(source).outPut(path).start(activity) opens CropImageActivity for a square crop
 * of the source image. The activity's onActivityResult then gets request code 5731 with
 * RESULT_OK and the written file's path in the "output_image_path" extra, result code 1 when the
 * source image could not be read, or RESULT_CANCELED.
 */
public class CropHelper {

    static final int REQUEST_CROP = 5731;
    static final int RESULT_IMAGE_NOT_FOUND = 1;
    static final String EXTRA_OUTPUT_PATH = "output_image_path";

    private final Uri source;
    private String outputPath;

    public CropHelper(Uri source) {
        this.source = source;
    }

    /**
     * The file the cropped JPEG is written to.
     */
    public CropHelper outPut(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setData(source);
        intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
