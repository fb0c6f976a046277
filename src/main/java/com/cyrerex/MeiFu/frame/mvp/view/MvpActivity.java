/*
 * Lets presenters finish an activity view and read its launching Intent.
 */
package com.cyrerex.MeiFu.frame.mvp.view;

import android.content.Intent;

public interface MvpActivity extends AbsMvpView {

    void finish();

    Intent getIntent();

}
