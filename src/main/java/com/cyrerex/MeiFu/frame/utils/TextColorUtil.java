/*
 * Wraps a string in a SpannableString that carries one NoLineClickSpan over a chosen range, so
 * part of a text can be shown in a set style. The first overload takes a ready-made span. The
 * other two build a span whose listener ignores clicks and draws the text in the theme color with
 * no underline, either over a given range or over the whole string.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;

import com.cyrerex.MeiFu.R;

public class TextColorUtil {

	public static SpannableString getColoredText(String string, NoLineClickSpan clickSpan, int start, int end) {
		SpannableString spStr = new SpannableString(string);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span; start and
		// end must lie within the string, or setSpan throws.
		spStr.setSpan(clickSpan, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spStr;
	}

    public static SpannableString getColoredText(final Context context, String string, int start, int end) {
        SpannableString spStr = new SpannableString(string);
        NoLineClickSpan clickSpan = new NoLineClickSpan(new NoLineClickSpan.IOnTextClickListener() {
            @Override
            public void onTextClick(View v, String linkedText, long ownerCode) {

            }

            @Override
            public void setDrawState(TextPaint ds) {
                // Looks up the color through the captured context each time it is called, so that
                // context stays referenced for as long as the span lives.
                ds.setColor(context.getResources().getColor(R.color.ilike_theme));
                ds.setUnderlineText(false);
            }

        }, string, 0, context);
        spStr.setSpan(clickSpan, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    public static SpannableString getColoredText(final Context context, String string) {
        SpannableString spStr = new SpannableString(string);
        NoLineClickSpan clickSpan = new NoLineClickSpan(new NoLineClickSpan.IOnTextClickListener() {
            @Override
            public void onTextClick(View v, String linkedText, long ownerCode) {

            }

            @Override
            public void setDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.ilike_theme));
                ds.setUnderlineText(false);
            }

        }, string, 0, context);
        // Covers the whole string, from 0 to its length; an empty string gives an empty span.
        spStr.setSpan(clickSpan, 0, string.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    



	
}
