/*
 * ClickableSpan that hands both drawing and clicks to an IOnTextClickListener: updateDrawState
 * passes the TextPaint on, and onClick passes the clicked view together with the span's text and
 * ownerCode.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {
    private IOnTextClickListener listener;

    private Context context;
    private String text;
    private long ownerCode;
    private static final String TAG = "NoLineClickSpan";

    private long accountNumber;

    public NoLineClickSpan(IOnTextClickListener listener, String text, long ownerCode, Context context) {
        super();
        this.text = text;
        this.ownerCode = ownerCode;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link colour and underline from ClickableSpan are not
        // applied; the listener alone styles the paint.
        listener.setDrawState(ds);
    }

    @Override
    public void onClick(View widget) {
        System.out.println(widget);
        listener.onTextClick(widget, text, ownerCode);
    }

    public interface IOnTextClickListener {
        public void onTextClick(View widget, String text, long code);

        void setDrawState(TextPaint ds);
    }

}
