/*
 * Installs the search_actionbar layout as the custom action bar and keeps only its cancel view,
 * colored with the bg_text_button color list. It has no left button or title: those getters return
 * null and setTitle does nothing, so callers must check for null.
 */
package com.cyrerex.MeiFu.frame.widget.ilikeActionbar;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;

public class SearchActionbar  implements IlikeActionbar{
	Context context;
	ActionBar actionBar;
	View actionbarView;
	TextView rightButton;
	public SearchActionbar(ActionBar actionBar,Context context){
		this.actionBar = actionBar;
		this.context = context;
		setContentView();
	}
	private void setContentView(){
		actionbarView=View.inflate(context, R.layout.search_actionbar, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		actionBar.setCustomView(actionbarView, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// The cancel view is cast to TextView so setTextColor can take the color state list;
		// getRightButton returns this view.
		rightButton=(TextView)actionbarView.findViewById(R.id.cancle_button);
		ColorStateList color=(ColorStateList) context.getResources().getColorStateList(R.color.bg_text_button); 
		rightButton.setTextColor(color);
	}
	@Override
	public View getContentView() {
		return actionbarView;
		
	}
	@Override
	public View getRightButton() {
		return rightButton;
		
	}
	@Override
	public View getLeftButton() {
		return null;
		
	}
	@Override
	public TextView getTitle() {
		return null;
		
	}
	@Override
	public void setTitle(Object title) {
		
	}

}
