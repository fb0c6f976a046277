/*
 * Minimal view contract; presenters use its Context to open preferences.
 */
package com.cyrerex.MeiFu.frame.mvp.view;

import android.content.Context;

public interface AbsMvpView {
    Context getViewContext();
}
