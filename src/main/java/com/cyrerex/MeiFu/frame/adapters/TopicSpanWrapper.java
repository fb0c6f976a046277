/*
 * A clickable text span that formats a topic as "#topic#" and forwards both its clicks and its
 * drawing style to a listener given at construction, along with the stored text and owner code.
 * getTextWithHyperlink builds the styled text and attaches this very object as the span, so the
 * caller must display the returned builder for clicks to reach the listener.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class TopicSpanWrapper extends ClickableSpan {

    protected Context mContext;
    protected TextView mTextView;
    private long ownerCode;
    private String text;
    private IOnTextClickListener listener;
    private long accountNumber;

    public TopicSpanWrapper(IOnTextClickListener listener, String text, long ownerCode, Context context) {
        mContext = context;
        this.text = text;
        this.ownerCode = ownerCode;
        this.listener = listener;
    }

    /**
     * 设置带超链接的文本
     **/
    public SpannableStringBuilder getTextWithHyperlink(String str) {
        // The word is wrapped in an HTML anchor so that Html.fromHtml yields a URLSpan marking
        // where the link text sits; for "skin" the text is "#skin#" and the span runs from 0 to 6.
        String sHyperLinkText = "<a href='这里可以填写某个url'>#" + str + "#</a>";
        Spanned s = Html.fromHtml(sHyperLinkText);
        int tLen = s.length();
        Spannable sp = (Spannable) Html.fromHtml(sHyperLinkText);
        URLSpan[] urls = sp.getSpans(0, tLen, URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        // clearSpans drops the parsed URLSpan, so the href plays no part. The loop then puts this
        // span on the ranges read from the second, untouched parse.
        style.clearSpans(); // should clear old spans
        for (URLSpan url : urls) {
            style.setSpan(this, sp.getSpanStart(url),
                    sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    //事件处理
    @Override
    public void onClick(View widget) {
        // Passes the constructor's text and owner code, not the text of the clicked widget.
        listener.onTextClick(widget, text, ownerCode);
    }

    @Override
    public void updateDrawState(TextPaint ds) { // 改变颜色
        // Color and underline come wholly from the listener, since this override does not call the
        // superclass.
        listener.setDrawState(ds);
    }

    //////////////////////////////////////////////////////////
    ////////////////////////ClickListener/////////////////////
    //////////////////////////////////////////////////////////
    public interface IOnTextClickListener {
        void onTextClick(View view, String text, long ownerCode);

        void setDrawState(TextPaint ds);
    }
}
