/*
 * Draws with the Paint it is given and changes that Paint's stroke width and color, splitting the
 * shape's width into segments of equal length.
 */
package com.cyrerex.MeiFu.frame.widget.smoothProgressbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * A horizontal line across the middle of the shape, split into equal parts, one per color, in the
 * order of the colors.
 */
public class ColorsShape extends Shape {

    private final float mStrokeWidth;
    private final int[] mColors;

    public ColorsShape(float strokeWidth, int[] colors) {
        mStrokeWidth = strokeWidth;
        mColors = colors;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float ratio = 1f / mColors.length;
        float y = getHeight() / 2;
        paint.setStrokeWidth(mStrokeWidth);
        for (int i = 0; i < mColors.length; i++) {
            paint.setColor(mColors[i]);
            // With 4 colors on a shape 200 wide, the segments run 0–50, 50–100, 100–150 and
            // 150–200. Afterwards the paint keeps the last color.
            canvas.drawLine(i * ratio * getWidth(), y, (i + 1) * ratio * getWidth(), y, paint);
        }
    }
}
