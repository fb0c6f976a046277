/*
 * Subclass of SkinTestPresenter that keeps a Context and posts notifyListAdapter through a Handler
 * on the main looper, so the adapter is filled on the main thread. getInstance_ builds a new
 * instance on each call, and rebind replaces the stored context.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys.skinTestActivity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class SkinTestPresenter_
    extends SkinTestPresenter
{

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private SkinTestPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static SkinTestPresenter_ getInstance_(Context context) {
        return new SkinTestPresenter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void notifyListAdapter(final List data) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SkinTestPresenter_.super.notifyListAdapter(data);
            }

        });
    }

}
