/*
 * Exposes only the inherited static conversion; the private constructor prevents instances.
 */
package com.cyrerex.MeiFu.frame.utils;

/**
 * dp与px的转换. The same helper as com.cyrilin.commonUtils.utils.DensityUtil, whose static
 * dip2px(Context, float) this class inherits.
 */
public class DensityUtil extends com.cyrilin.commonUtils.utils.DensityUtil {

    private DensityUtil() {
    }
}
