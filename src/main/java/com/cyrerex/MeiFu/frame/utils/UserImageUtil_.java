/*
 * A subclass of UserImageUtil that holds a Context. getInstance_ builds a new instance on every
 * call, and rebind swaps the stored context and reruns init_, whose body is empty.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;

public final class UserImageUtil_
    extends UserImageUtil
{

    private Context context_;

    private UserImageUtil_(Context context) {
        this.context_ = context;
        init_();
    }

    public static com.cyrerex.MeiFu.frame.utils.UserImageUtil_ getInstance_(Context context) {
        return new com.cyrerex.MeiFu.frame.utils.UserImageUtil_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

}
