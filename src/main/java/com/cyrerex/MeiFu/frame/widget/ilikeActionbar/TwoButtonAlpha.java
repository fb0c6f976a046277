/*
 * Uses the pink two-button layout, then paints both the action bar and its custom view with the
 * alpha background.
 */
package com.cyrerex.MeiFu.frame.widget.ilikeActionbar;

import android.app.ActionBar;
import android.content.Context;

import com.cyrerex.MeiFu.R;

public class TwoButtonAlpha extends TwoButtonPink {

	public TwoButtonAlpha(ActionBar actionbar, Context context) {
		super(actionbar, context);
	}

	@Override
	public void setContentView() {
		// The parent call must run first so that actionbarView exists.
		super.setContentView();
		actionBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ab_bg_alpha));
        actionbarView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ab_bg_alpha));
	}
}
