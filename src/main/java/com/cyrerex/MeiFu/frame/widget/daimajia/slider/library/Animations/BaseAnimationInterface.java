package com.cyrerex.MeiFu.frame.widget.daimajia.slider.library.Animations;

import android.view.View;

/**
 * Hooks around a slider page change: two are called before the switch for the leaving and entering
 * views, and two after it finishes.
 */
public interface BaseAnimationInterface {
    /**
     * When slider change ,current item will be out of screen.
     * @param current
     */
    public void onPrepareCurrentItemLeaveScreen(View current);

    /**
     * When slider changed, next item will appear in screen
     * @param next
     */
    public void onPrepareNextItemShowInScreen(View next);

    /**
     * when current item has disappeared, this method will invoke.
     * @param current
     */
    public void onCurrentItemDisappear(View current);

    /**
     * when next item has shown in screen, this method will invoke.
     * @param next
     */
    public void onNextItemAppear(View next);
}
