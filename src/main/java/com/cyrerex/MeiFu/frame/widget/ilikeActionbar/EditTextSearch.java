/*
 * Builds a search bar from the search_actionbar layout and exposes its cancel and search views
 * through list getters. The constructor creates both lists and then installs the layout, so the
 * getters work only after construction has inflated actionbarView. The clear button starts hidden;
 * clicking it empties the search text and hides the button again.
 */
package com.cyrerex.MeiFu.frame.widget.ilikeActionbar;

import android.app.ActionBar;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyrerex.MeiFu.R;

import java.util.ArrayList;

public class EditTextSearch implements ActionbarStyle,ActionbarContent{

	Context context;
	ActionBar actionBar;
	View actionbarView;
	ArrayList<View> buttons;
	ArrayList<View> titles;


	public EditTextSearch(ActionBar actionBar,Context context){

		this.actionBar = actionBar;
		this.context = context;
		buttons = new ArrayList<View>();
		titles = new ArrayList<View>();
		setContentView();

	}

	@Override
	public View getContentView() {
		return actionbarView;
	}

	@Override
	public ArrayList<View> getButtons() {
		// Looks up the cancel view in the inflated layout and appends it to the shared buttons
		// list before returning that list.
		buttons.add(actionbarView.findViewById(R.id.cancle_button));
		return buttons;
	}

	@Override
	public ArrayList<View> getTitles() {
		titles.add(actionbarView.findViewById(R.id.search_area));
		return titles;
	}

	@Override
	public void setContentView() {

		actionbarView=View.inflate(context, R.layout.search_actionbar, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		actionBar.setCustomView(actionbarView, params);
		// setDisplayOptions replaces every display flag, so only the custom view is shown, without
		// the home or title views.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		final EditText editText = (EditText) actionbarView.findViewById(R.id.search_area);
		final Button button = (Button) actionbarView.findViewById(R.id.et_clear);
		button.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
				button.setVisibility(View.GONE);
			}

		});
	}
}
