/*
 * Static helper that wraps a ColorsShape with the given stroke width and colours in a
 * ShapeDrawable, returning null when the colours array is null or empty.
 */
package com.cyrerex.MeiFu.frame.widget.smoothProgressbar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

public final class SmoothProgressBarUtils {
	private SmoothProgressBarUtils() {
	}

	/**
	 * Generates the Drawable object needed for this library.
	 */
	public static Drawable generateDrawableWithColors(int[] colors, float strokeWidth) {
		if (colors == null || colors.length == 0) {
			return null;
		} else {
			return new ShapeDrawable(new ColorsShape(strokeWidth, colors));
		}
	}
}
