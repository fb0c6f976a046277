/*
 * Installs a custom action bar from icon_button_actionbar_layout, in which each side has an icon
 * and a text view, all hidden at first. Each public setter makes its side's container and the
 * matching inner view visible before filling it. A side therefore appears only after one of its
 * setters runs, and its icon and text can show together.
 */
package com.cyrerex.MeiFu.frame.widget.ilikeActionbar;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;

public class IlikeIconButtonActionbar implements IlikeActionbar {
	Context context;
	ActionBar actionBar;
	View actionbarView;
	View rightButton;
	View leftButton;
	TextView rightButtonIcon;
	TextView rightButtonText;
	TextView leftButtonIcon;
	TextView leftButtonText;
	TextView title;

	public IlikeIconButtonActionbar(ActionBar actionBar, Context context) {
		this.actionBar = actionBar;
		this.context = context;
		setContentView();
	}

	private void setContentView() {
		actionbarView = View.inflate(context, R.layout.icon_button_actionbar_layout, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		actionBar.setCustomView(actionbarView, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		leftButton=actionbarView.findViewById(R.id.left_button);
		rightButton=actionbarView.findViewById(R.id.right_button);
		leftButtonIcon=(TextView)leftButton.findViewById(R.id.left_button_icon);
		leftButtonText=(TextView)leftButton.findViewById(R.id.left_button_text);
		rightButtonIcon=(TextView)rightButton.findViewById(R.id.right_button_icon);
		rightButtonText=(TextView)rightButton.findViewById(R.id.right_button_text);
		title=(TextView)actionbarView.findViewById(R.id.title);
		// One color state list is shared by both text views, so their color follows the states
		// that resource defines.
		ColorStateList color=(ColorStateList) context.getResources().getColorStateList(R.color.bg_text_button); 	
		leftButtonText.setTextColor(color);
		rightButtonText.setTextColor(color);
		// The texts are INVISIBLE and keep their layout space, while the icons are GONE and take
		// none until a setter shows them.
		leftButtonText.setVisibility(View.INVISIBLE);
		rightButtonText.setVisibility(View.INVISIBLE);
		leftButtonIcon.setVisibility(View.GONE);
		rightButtonIcon.setVisibility(View.GONE);
		rightButton.setVisibility(View.INVISIBLE);
		leftButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Calls toString on its argument, so a null text throws NullPointerException.
	 */
	public void setLeftButtonText(Object leftText) {
		leftButton.setVisibility(View.VISIBLE);
		leftButtonText.setVisibility(View.VISIBLE);
		leftButtonText.setText(leftText.toString());
	}

	public void setRightButtonText(Object rightText) {
		rightButton.setVisibility(View.VISIBLE);
		rightButtonText.setVisibility(View.VISIBLE);
		rightButtonText.setText(rightText.toString());
	}

	/**
	 * Sets the resource as the icon view's background drawable; calling it again replaces the
	 * previous drawable.
	 */
	public void setLeftButtonIcon(int backgroundResourceId) {
		leftButton.setVisibility(View.VISIBLE);
		leftButtonIcon.setVisibility(View.VISIBLE);
		leftButtonIcon.setBackgroundDrawable(context.getResources().getDrawable(backgroundResourceId));
	}

	public void setRightButtonIcon(int backgroundResourceId) {
		rightButton.setVisibility(View.VISIBLE);
		rightButtonIcon.setVisibility(View.VISIBLE);
		rightButtonIcon.setBackgroundDrawable(context.getResources().getDrawable(backgroundResourceId));
	}

	@Override
	public View getContentView() {
		
		return actionbarView;
	}

	/**
	 * Returns the whole right_button container, so a listener attached here covers the icon and
	 * the text alike.
	 */
	@Override
	public View getRightButton() {
		
		return rightButton;
	}

	@Override
	public View getLeftButton() {
		
		return leftButton;
	}

	@Override
	public TextView getTitle() {
		return title;
	}

	@Override
	public void setTitle(Object title) {
		this.title.setText(title.toString());
		
	}

}
