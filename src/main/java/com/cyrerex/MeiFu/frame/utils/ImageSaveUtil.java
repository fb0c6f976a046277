/*
 * Exposes only the inherited static path helpers; the private constructor prevents instances.
 */
package com.cyrerex.MeiFu.frame.utils;

/**
 * 图片保存路径. The same helper as com.cyrilin.commonUtils.utils.ImageSaveUtil, whose static
 * imageSavePath() and capturedImagePath() this class inherits.
 */
public class ImageSaveUtil extends com.cyrilin.commonUtils.utils.ImageSaveUtil {

    private ImageSaveUtil() {
    }
}
