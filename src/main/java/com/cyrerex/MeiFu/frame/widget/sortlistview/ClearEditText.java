/*
 * Keeps the clear icon in the right compound-drawable slot only while it should show, adding and
 * removing it through setClearIconVisible from the text watcher and from focus changes.
 * onTouchEvent clears the text when a finger lifts over that slot, then still passes the event on
 * to EditText.
 */
package com.cyrerex.MeiFu.frame.widget.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end. The button shows while the field has focus and
 * holds text; tapping it empties the field.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;
    /**
     * Mirrors the latest onFocusChanged value, so the text watcher can tell typed edits from text
     * set while the field is unfocused.
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout's drawableRight, if it sets one, is the clear button.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            // Platform icon used when the layout sets no drawableRight.
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is at most 1.5 times the text size. With 40px text and a 96px icon, the bounds
        // become 60x60; a drawable with no intrinsic size gets exactly 60.
        int size = (int) (getTextSize() * 1.5f);
        int width = mClearDrawable.getIntrinsicWidth() > 0 ? Math.min(mClearDrawable.getIntrinsicWidth(), size) : size;
        int height = mClearDrawable.getIntrinsicHeight() > 0 ? Math.min(mClearDrawable.getIntrinsicHeight(), size) : size;
        // Needed because setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the
        // drawable's bounds as they are.
        mClearDrawable.setBounds(0, 0, width, height);
        // Removes any icon from the layout until focus and text call for it.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        hasFocus = focused;
        setClearIconVisible(focused && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checking the right slot means taps count only while the icon is showing.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The span between the total and the plain right padding is the icon's slot plus its
            // drawable padding; a lift there empties the field.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        // The other three slots are passed back, so only the right one changes.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }
}
