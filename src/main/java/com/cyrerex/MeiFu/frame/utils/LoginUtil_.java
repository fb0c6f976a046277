/*
 * Subclass of LoginUtil that holds a Context. getInstance_ builds a new instance on every call,
 * and rebind swaps the context and reruns the empty init_.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;

public final class LoginUtil_ extends LoginUtil {
    private Context context_;

    private LoginUtil_(Context context) {
        context_ = context;
        init_();
    }

    public static LoginUtil_ getInstance_(Context context) {
        return new LoginUtil_(context);
    }

    private void init_() {

    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
