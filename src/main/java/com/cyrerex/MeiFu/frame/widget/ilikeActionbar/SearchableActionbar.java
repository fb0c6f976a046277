/*
 * Sets up a custom action bar from searchable_actionbar_layout with a title and left and right
 * buttons. Each constructor stores the bar and context, then passes its remaining arguments to the
 * setContentView overload with the same parameter types. That overload runs the shared setup
 * first, which fills the view fields, hides the right side and makes the left side a back button.
 * It then adjusts the two sides. Callers reach the inner text views and the title through the
 * getters.
 */
package com.cyrerex.MeiFu.frame.widget.ilikeActionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;

public class SearchableActionbar implements IlikeActionbar {
	Context context;
	ActionBar actionBar;
	View actionbarView;
	View rightButton;
	View leftButton;
	TextView rightButtonText;
	TextView leftButtonText;
	TextView title;
	public SearchableActionbar(ActionBar actionBar,Context context){
		this.actionBar = actionBar;
		this.context = context;
		setContentView();
	}
	/**
	 * hasleft false gives a title-only bar: the left side is hidden and its back action is
	 * removed.
	 */
	public SearchableActionbar(ActionBar actionBar,Context context,boolean hasleft){
		this.actionBar = actionBar;
		this.context = context;
		setContentView( hasleft);
	}
	/**
	 * Example: (bar, ctx, R.drawable.x, false) shows drawable x on the right and hides the left
	 * side.
	 */
	public SearchableActionbar(ActionBar actionBar,Context context,int right,boolean hasleft){
		this.actionBar = actionBar;
		this.context = context;
		setContentView(right,hasleft);
	}
	public SearchableActionbar(ActionBar actionBar,Context context,int leftDrawable,int rightDrawable){
		this.actionBar = actionBar;
		this.context = context;
		setContentView(leftDrawable,rightDrawable);
	}
	/**
	 * A String and a boolean show that text on the right, e.g. (bar, ctx, "Search", true) keeps
	 * the back button on the left.
	 */
	public SearchableActionbar(ActionBar actionBar,Context context,String right,boolean hasleft){
		this.actionBar = actionBar;
		this.context = context;
		setContentView(right,hasleft);
		
	}
	/**
	 * Two strings label both sides; the left stays visible but its back action is cleared.
	 */
	public SearchableActionbar(ActionBar actionBar,Context context,String leftText,String rightText){
		this.actionBar = actionBar;
		this.context = context;
		setContentView(leftText,rightText);
	}
	public SearchableActionbar(ActionBar actionBar,Context context,int leftDrawable,String rightText){
		this.actionBar = actionBar;
		this.context = context;
		setContentView(leftDrawable,rightText);
	}
	public SearchableActionbar(ActionBar actionBar,Context context,String leftText,int rightDrawable){
		this.actionBar = actionBar;
		this.context = context;
		setContentView(leftText,rightDrawable);
	}
	/**
	 * Shared setup; the overloads call it first because their later steps use the fields it
	 * assigns.
	 */
	private void setContentView(){
		actionbarView=View.inflate(context, R.layout.searchable_actionbar_layout, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		
		actionBar.setCustomView(actionbarView, params);
		// Passing only DISPLAY_SHOW_CUSTOM clears the other flags, so the ActionBar's own home and
		// title views are not drawn.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		leftButton=actionbarView.findViewById(R.id.left_button);
		rightButton=actionbarView.findViewById(R.id.right_button);
		leftButtonText=(TextView)actionbarView.findViewById(R.id.left_button_text);
		rightButtonText=(TextView)actionbarView.findViewById(R.id.right_button_text);
		title=(TextView)actionbarView.findViewById(R.id.title);
		
	    // The right side starts INVISIBLE, keeping its space, and only the overloads that take a
	    // right argument show it.
	    rightButton.setVisibility(View.INVISIBLE);
	    leftButton.setVisibility(View.VISIBLE);
	    leftButtonText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_button_return_back));
	    // The click casts context to Activity, so constructing with a non-Activity context fails
	    // only when the back button is tapped.
	    leftButton.setOnClickListener(new View.OnClickListener(
		) {	
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
				
			}
			
		});
	}
	
	private void setContentView(boolean hasLeft){
		setContentView();
		
		if(!hasLeft){
			leftButton.setVisibility(View.INVISIBLE);
			leftButton.setOnClickListener(null);
		}
		
	}
	private void setContentView(int right,boolean hasLeft){
		setContentView();
		rightButton.setVisibility(View.VISIBLE);
		// The right drawable is set as the inner text view's background rather than on the
		// right_button container.
		rightButtonText.setBackgroundDrawable(context.getResources().getDrawable(right));
		if(!hasLeft){
			leftButton.setVisibility(View.INVISIBLE);
			leftButton.setOnClickListener(null);
		}
	}
	
	private void setContentView(int leftDrawable,int rightDrawable){
		setContentView();
		rightButton.setVisibility(View.VISIBLE);
		rightButtonText.setBackgroundDrawable(context.getResources().getDrawable(rightDrawable));
		leftButtonText.setBackgroundDrawable(context.getResources().getDrawable(leftDrawable));
		// Both sides take a drawable, and removing the listener leaves the left side with no
		// action until a caller sets one.
		leftButton.setOnClickListener(null);
	}
	
	private void setContentView(String right,boolean hasLeft){
		setContentView();
		rightButton.setVisibility(View.VISIBLE);
		rightButtonText.setText(right);
		// Assumes the right text view's parent is a LinearLayout; the margins are replaced from
		// DensityUtil.dip2px(context, 0) and reapplied with setLayoutParams.
		LinearLayout.LayoutParams paramsRight = (LinearLayout.LayoutParams) rightButtonText.getLayoutParams();  
		paramsRight.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0));
		rightButtonText.setLayoutParams(paramsRight);
		if(!hasLeft){
			leftButton.setVisibility(View.INVISIBLE);
			leftButton.setOnClickListener(null);
		}
	}
	
	private void setContentView(String leftText,String rightText){
		setContentView();
		rightButton.setVisibility(View.VISIBLE);
		rightButtonText.setText(rightText);
		LinearLayout.LayoutParams paramsRight = (LinearLayout.LayoutParams) rightButtonText.getLayoutParams();  
		paramsRight.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0));
		rightButtonText.setLayoutParams(paramsRight);
		// The left text sits on the same view that still carries the back background from the
		// shared setup.
		leftButtonText.setText(leftText);
		LinearLayout.LayoutParams paramsLeft = (LinearLayout.LayoutParams) leftButtonText.getLayoutParams();  
		paramsLeft.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0));
		leftButtonText.setLayoutParams(paramsLeft);
		leftButton.setOnClickListener(null);
	}
	
	private void setContentView(int leftDrawable,String rightText){
		setContentView();
		rightButton.setVisibility(View.VISIBLE);
		rightButtonText.setText(rightText);
		LinearLayout.LayoutParams paramsRight = (LinearLayout.LayoutParams) rightButtonText.getLayoutParams(); 
		paramsRight.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0));
		rightButtonText.setLayoutParams(paramsRight);
		// Here the left drawable replaces the back background on the left text view.
		leftButtonText.setBackgroundDrawable(context.getResources().getDrawable(leftDrawable));
		leftButton.setOnClickListener(null);
	}
	
	/**
	 * Text on the left and a drawable on the right, the reverse of the previous overload, with the
	 * left action cleared.
	 */
	private void setContentView(String leftText,int rightDrawable){
		setContentView();
		rightButton.setVisibility(View.VISIBLE);
		rightButtonText.setBackgroundDrawable(context.getResources().getDrawable(rightDrawable));
		leftButtonText.setText(leftText);
		LinearLayout.LayoutParams paramsLeft = (LinearLayout.LayoutParams) leftButtonText.getLayoutParams();  
		paramsLeft.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 0));
		leftButtonText.setLayoutParams(paramsLeft);
		leftButton.setOnClickListener(null);
		
	}
	 @Override
	public View getContentView() {

		return actionbarView;
	}
	@Override
	public TextView getRightButton() {
		// Returns the inner text view, so a listener set on it responds only to taps on that view,
		// not on the whole right_button area.
		return rightButtonText;
	}
	@Override
	public TextView getLeftButton() {
		return leftButtonText;
	}
	@Override
	public TextView getTitle() {
		return title;
	}
	@Override
	public void setTitle(Object title) {
		// Relies on toString, so a null title throws NullPointerException.
		this.title.setText(title.toString());
		
	}
	 
}
