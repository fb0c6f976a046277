/*
 * A WebView that differs from the platform one only in its scroll bars, which init sets from every
 * constructor: the vertical bar is shown and the horizontal one hidden. The scroll position comes
 * from the inherited getScrollY and scrollTo.
 */
package com.cyrerex.MeiFu.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for article pages whose vertical scroll offset is read (getScrollY) and restored
 * (scrollTo) by the screen around a reload. Content taller than the view scrolls inside it.
 */
public class ScrollWebView extends WebView {

    public ScrollWebView(Context context) {
        super(context);
        init();
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(false);
    }

}
