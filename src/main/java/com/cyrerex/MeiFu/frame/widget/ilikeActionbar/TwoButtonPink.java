/*
 * Inflates a custom layout into the given ActionBar and hands out its left and right buttons and
 * its title view as lists.
 */
package com.cyrerex.MeiFu.frame.widget.ilikeActionbar;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cyrerex.MeiFu.R;

import java.util.ArrayList;

public class TwoButtonPink implements ActionbarStyle, ActionbarContent{

	ActionBar actionBar;
	Context context;
	View actionbarView;
	ArrayList<View> buttons;
	ArrayList<View> titles;

	public TwoButtonPink(ActionBar actionbar, Context context) {
		this.actionBar = actionbar;
		this.context = context;
		buttons = new ArrayList<View>();
		titles = new ArrayList<View>();
		// This runs last, after actionBar and context are set, so that a subclass override of
		// setContentView can use them.
		setContentView();
	}

	@Override
	public void setContentView() {
	    actionbarView = View.inflate(context, R.layout.actionbar_layout, null);
		LayoutParams abLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		actionBar.setCustomView(actionbarView, abLayoutParams);  
		// With DISPLAY_SHOW_CUSTOM as the only display option, the home and default title elements
		// are hidden.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	@Override
	public View getContentView() {
		return actionbarView;
	}

	@Override
	public ArrayList<View> getButtons() {
		// Each call appends to the same list, so a second call returns four entries.
		buttons.add(actionbarView.findViewById(R.id.left_button));
		buttons.add(actionbarView.findViewById(R.id.right_button));
		return buttons;
	}

	@Override
	public ArrayList<View> getTitles() {
		titles.add(actionbarView.findViewById(R.id.title));
		return titles;
	}
}
