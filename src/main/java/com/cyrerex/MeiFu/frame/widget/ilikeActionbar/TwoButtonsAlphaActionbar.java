/*
 * Builds the base action bar and gives it TwoButtonAlpha content, which inflates the alpha
 * two-button layout at once.
 */
package com.cyrerex.MeiFu.frame.widget.ilikeActionbar;

import android.app.ActionBar;
import android.content.Context;

public class TwoButtonsAlphaActionbar extends AbsIlikeActionbar {
	
	public TwoButtonsAlphaActionbar(ActionBar actionbar, Context context) {
		super(actionbar,context);
		actionbarContent = new  TwoButtonAlpha (actionbar, context);
	}
}
