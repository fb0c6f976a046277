/*
 * Applies a colour state list to a drawable, as a tint on Lollipop and later and as a colour
 * filter before.
 */
package com.cyrilin.commonUtils.utils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * 给Drawable着色
 */
public class DrawableTintUtil {

    private DrawableTintUtil() {
    }

    /**
     * Tints the drawable with the colours and returns it. Pass a mutate()d drawable so other
     * views sharing the resource keep their colour. Before Lollipop the default colour of the
     * list is applied as a colour filter.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTintList(colors);
        } else {
            // SRC_IN keeps the drawable's shape and alpha and paints it in one colour; the list's
            // other state colours are not used here.
            drawable.setColorFilter(colors.getDefaultColor(), PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }
}
