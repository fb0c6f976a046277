/*
 * Every way of setting an image ends in initializeBitmap, which turns the current drawable into a
 * bitmap. It then calls setup, which fits that bitmap into the largest circle inside the padded
 * view through a BitmapShader on a shared Paint. onSizeChanged reruns setup, and onDraw only fills
 * that circle from the shader. setup needs a laid-out view, so a bitmap set before layout is
 * fitted once the size arrives.
 */
package com.cyrerex.MeiFu.frame.widget.circleimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for avatars that shows its image centre-cropped into a circle. Any drawable works
 * (bitmaps from the image loader, resources, colours); non-bitmap drawables are rendered to a
 * bitmap first.
 */
public class CircleImageView extends ImageView {

    /**
     * A ColorDrawable is one colour, so a 2 x 2 bitmap holds all of it; it is also the floor for
     * drawables without an intrinsic size.
     */
    private static final int COLORDRAWABLE_DIMENSION = 2;

    /**
     * Geometry computed by setup and read by onDraw.
     */
    private final RectF mDrawableRect = new RectF();
    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap mBitmap;
    private BitmapShader mBitmapShader;
    private float mDrawableRadius;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Forces centre-crop from the start, then derives the bitmap from any drawable the
        // ImageView constructor already applied.
        super.setScaleType(ScaleType.CENTER_CROP);
        initializeBitmap();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The circle is always centre-cropped.
        super.setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each image setter re-derives the bitmap, since onDraw ignores the drawable and paints
        // only mBitmap.
        super.setImageBitmap(bm);
        initializeBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initializeBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initializeBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initializeBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the circle and the crop, so the geometry is rebuilt.
        setup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ImageView's own drawing is skipped entirely, so without a bitmap the view shows nothing
        // but its background.
        if (mBitmap == null) {
            return;
        }
        canvas.drawCircle(mDrawableRect.centerX(), mDrawableRect.centerY(), mDrawableRadius, mBitmapPaint);
    }

    private void initializeBitmap() {
        mBitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used as is, with no redraw.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            int width;
            int height;
            if (drawable instanceof ColorDrawable) {
                width = COLORDRAWABLE_DIMENSION;
                height = COLORDRAWABLE_DIMENSION;
            } else {
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
                // Drawables with no intrinsic size, such as shapes, are rendered at the view's
                // size, at least 2 x 2; before layout that means 2 x 2.
                if (width <= 0 || height <= 0) {
                    width = Math.max(getWidth(), COLORDRAWABLE_DIMENSION);
                    height = Math.max(getHeight(), COLORDRAWABLE_DIMENSION);
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void setup() {
        // Before the first layout there is no size; onSizeChanged calls setup again once there is.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }
        if (mBitmap == null) {
            mBitmapShader = null;
            invalidate();
            return;
        }

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 100 x 80 view with no padding gives an 80 px square at left 10, top 0, with
        // radius 40.
        int sideLength = Math.min(availableWidth, availableHeight);
        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideLength) / 2f;
        mDrawableRect.set(left, top, left + sideLength, top + sideLength);
        mDrawableRadius = sideLength / 2f;

        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint.setShader(mBitmapShader);

        // Centre-crop the bitmap into the square around the circle.
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();
        float scale;
        float dx = 0;
        float dy = 0;
        // Cross-multiplied aspect test. A bitmap wider than the square scales to the square's
        // height and is shifted left; a taller one scales to its width and is shifted up. A 200 x
        // 100 bitmap in the 80 px square scales by 0.8 to 160 x 80, so dx is -40 and only the
        // middle 80 px show.
        if (bitmapWidth * mDrawableRect.height() > mDrawableRect.width() * bitmapHeight) {
            scale = mDrawableRect.height() / (float) bitmapHeight;
            dx = (mDrawableRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = mDrawableRect.width() / (float) bitmapWidth;
            dy = (mDrawableRect.height() - bitmapHeight * scale) * 0.5f;
        }
        mShaderMatrix.set(null);
        mShaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels and moved to the square's corner, since the shader
        // works in view coordinates.
        mShaderMatrix.postTranslate((int) (dx + 0.5f) + mDrawableRect.left, (int) (dy + 0.5f) + mDrawableRect.top);
        mBitmapShader.setLocalMatrix(mShaderMatrix);
        invalidate();
    }
}
