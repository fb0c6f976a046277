/*
 * Callback for left and right action bar button clicks; the two constants match the ids given to
 * notifyObservers.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.HomePageActionbarButton;

import android.view.View;

public interface ButtonActionObserver {

    public static int BUTTON_LEFT = 0;
    public static int BUTTON_RIGHT = 1;

    public void leftButtonOnClicked(View button);
    public void rightButtonOnClicked(View button);

}
