/*
 * Declares the single step that builds and installs an action bar's custom view.
 */
package com.cyrerex.MeiFu.frame.widget.ilikeActionbar;

public interface  ActionbarStyle {
     void setContentView();
}
