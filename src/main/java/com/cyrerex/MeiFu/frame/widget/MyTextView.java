/*
 * Shows text without taking part in touch. init clears clickable, focusable and long-clickable in
 * every constructor. setText changes a Spannable passed as NORMAL to SPANNABLE.
 */
package com.cyrerex.MeiFu.frame.widget;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for comment lines built as SpannableString (coloured nickname, badge image span,
 * content). The spans are kept as given (BufferType.SPANNABLE), and the view stays out of the
 * touch handling so that taps fall through to the list row that holds it.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A view that is neither clickable nor long-clickable leaves unhandled touches to its
        // parent, here the list row.
        setClickable(false);
        setFocusable(false);
        setLongClickable(false);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only NORMAL is changed; other buffer types and plain text pass through as given.
        if (text instanceof Spannable && type == BufferType.NORMAL) {
            type = BufferType.SPANNABLE;
        }
        super.setText(text, type);
    }
}
