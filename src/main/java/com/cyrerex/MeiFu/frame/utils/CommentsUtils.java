/*
 * Builds the styled text for one community comment: the nickname, a badge for senior or expert
 * users, an optional @mention and the content, with the nickname and content drawn in different
 * greys.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityPostComment;

public class CommentsUtils {
    public static SpannableString getSubText(Context context, CommunityPostComment comment) {
        String nickname = comment.getNick();
        String othernick = comment.getOnick();
        String content = comment.getContent();
        String userType = comment.getUserType();

        String displayString;
        // A null or empty other nickname gives nick ：content; otherwise nick ：@other content.
        if(othernick!=null&&!"".equalsIgnoreCase(othernick)){
            displayString = nickname + " ：@"+othernick+" "+content;
        }else{
            displayString = nickname + " ："+content;
        }
        SpannableString sp = new SpannableString(displayString);

        // Null, user and unActivated types get no badge; any other unknown type leaves d null and
        // also gets none.
        if (userType != null && !"user".equalsIgnoreCase(userType)&&!"unActivated".equalsIgnoreCase(userType)) {
            Drawable d = null;
            if ("senior".equalsIgnoreCase(userType)) {
                d = context.getResources().getDrawable(R.drawable.ic_senior_noside);
                // Bounds pass through DensityUtil.dip2px; in those units the senior badge is 42 by
                // 15 and the expert badge 34 by 15.
                d.setBounds(DensityUtil.dip2px(context, 2), DensityUtil.dip2px(context, 2), DensityUtil.dip2px(context, 44), DensityUtil.dip2px(context, 17));
            } else if ("expert".equalsIgnoreCase(userType)) {
                d = context.getResources().getDrawable(R.drawable.ic_tag_meifujia_noside);
                d.setBounds(DensityUtil.dip2px(context, 2), DensityUtil.dip2px(context, 2), DensityUtil.dip2px(context, 36), DensityUtil.dip2px(context, 17));
            }
            if (d != null) {
                MyImageSpan span = new MyImageSpan(d);
                // The badge covers the single space right after the nickname, so it sits between
                // the name and the colon.
                sp.setSpan(span, nickname.length(), nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        ForegroundColorSpan foregroundColorSpanNickname = new ForegroundColorSpan(Color.rgb(81, 81, 81));
        sp.setSpan(foregroundColorSpanNickname, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpanContent= new ForegroundColorSpan(Color.rgb(0x99, 0x99, 0x99));
        // Colours the last content.length() characters: for Ann ：Hi (length 7) that is indices 5
        // to 7.
        sp.setSpan(foregroundColorSpanContent, displayString.length() - content.length(), displayString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
