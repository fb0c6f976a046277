/*
 * Declares a custom action bar's parts: one root view plus lists of its button views and title
 * views.
 */
package com.cyrerex.MeiFu.frame.widget.ilikeActionbar;

import android.view.View;

import java.util.ArrayList;

/**
 *
 * 用于自定义ActionBar
 */
public interface ActionbarContent {


    public View getContentView();


    public ArrayList<View> getButtons();

    public ArrayList<View> getTitles();

}
