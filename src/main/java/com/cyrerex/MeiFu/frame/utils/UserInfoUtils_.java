/*
 * Subclass whose getInstance_ returns a fresh instance on each call; rebind swaps only its own
 * context_, while the parent keeps the context given at construction.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;

public final class UserInfoUtils_
    extends UserInfoUtils
{

    private Context context_;

    private UserInfoUtils_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static UserInfoUtils_ getInstance_(Context context) {
        return new UserInfoUtils_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
