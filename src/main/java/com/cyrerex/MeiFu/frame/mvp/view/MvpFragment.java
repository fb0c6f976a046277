/*
 * Marker contract for fragment views; adds nothing beyond the Context accessor.
 */
package com.cyrerex.MeiFu.frame.mvp.view;

public interface MvpFragment extends AbsMvpView {

}
