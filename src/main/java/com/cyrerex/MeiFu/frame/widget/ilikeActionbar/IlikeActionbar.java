/*
 * Contract for an action bar that exposes its root view, left and right buttons and title view,
 * and sets the title from any object.
 */
package com.cyrerex.MeiFu.frame.widget.ilikeActionbar;

import android.view.View;
import android.widget.TextView;

public interface IlikeActionbar {

    public View getContentView();

    public View getRightButton();

    public View getLeftButton();

    public TextView getTitle();

    public void setTitle(Object o);


}
