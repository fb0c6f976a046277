/*
 * Offers the library's zoomable image view under this package; both constructors pass their
 * arguments straight through.
 */
package com.cyrerex.MeiFu.frame.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable ImageView (pinch, double tap, fling) for the image pager; the gesture handling is the
 * PhotoView library's (uk.co.senab.photoview).
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
