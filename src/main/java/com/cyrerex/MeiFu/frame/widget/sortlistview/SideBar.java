/*
 * Draws the entries of LETTERS in equal bands down the padded height, and maps each touch's y to a
 * band index. The touch handler keeps that index in choose and redraws so that band is
 * highlighted. It tells the listener and updates the dialog TextView only when the finger enters a
 * new band. Lifting or cancelling clears choose and hides the dialog. The listener and the dialog
 * are both optional, and a null one is skipped.
 */
package com.cyrerex.MeiFu.frame.widget.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Column of index letters (A to Z and #) at the side of a list. Touching or sliding over it
 * reports the letter under the finger, and shows that letter in the TextView set with
 * {@link #setTextView(TextView)} until the finger is lifted.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * The order here is the band order from top to bottom, and index i means the same entry in
     * onDraw and dispatchTouchEvent.
     */
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int COLOR_TEXT = 0xFF666666;
    private static final int COLOR_CHOSEN = 0xFF3399FF;
    private static final int COLOR_PRESSED_BACKGROUND = 0x33000000;

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * The index into LETTERS under the finger, or -1 when nothing is touched. Each new index is
     * compared with it, so repeated move events inside one band do not fire the listener again.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The TextView that shows the touched letter large, e.g. in the middle of the screen.
     */
    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each letter gets an equal band; e.g. 540 px of content height gives 20 px per letter.
        float singleHeight = height / (float) LETTERS.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this shift is usually positive. It moves the baseline down so
        // that the middle of the glyphs, not their baseline, sits on the band centre.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean chosen = i == choose;
            paint.setColor(chosen ? COLOR_CHOSEN : COLOR_TEXT);
            paint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float y = getPaddingTop() + singleHeight * i + singleHeight / 2f + baselineShift;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With top padding 0 and height 540, a touch at y=50 gives 50/540*27 = 2.5, truncated to
        // 2, i.e. "C". (int) truncates toward zero, so a touch just above the top still gives 0,
        // while one below the bottom gives 27 or more and is filtered out below. Height 0 gives -1
        // and avoids dividing by zero.
        final int index = height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end the gesture, so the pressed background and the highlight
                // also go away when a parent takes the touch over.
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Down and move both land here. The background is set on every event, but the
                // listener fires only when the band changes to one inside LETTERS.
                setBackgroundColor(COLOR_PRESSED_BACKGROUND);
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Always consuming the event means this view receives the rest of the gesture's move and
        // up events.
        return true;
    }
}
