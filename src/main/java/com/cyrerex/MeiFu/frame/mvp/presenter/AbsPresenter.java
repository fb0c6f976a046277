/*
 * Contract for presenters that receive their view through attach.
 */
package com.cyrerex.MeiFu.frame.mvp.presenter;

import com.cyrerex.MeiFu.frame.mvp.view.AbsMvpView;

public interface AbsPresenter {

    void attach(AbsMvpView mvpView);

}
