/*
 * setChecked stores the flag and refreshes the drawable state when the flag changed. It then
 * always pushes the flag down the child tree, descending through nested ViewGroups until it meets
 * a Checkable, whose own children are left to that Checkable. onFinishInflate repeats the push
 * once the XML children exist, so inflated children start in line with the row's flag.
 */
package com.cyrerex.MeiFu.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout row that can be checked. The checked state is reported as android:state_checked
 * (so selector backgrounds follow it) and passed on to every Checkable child, e.g. a
 * CheckedTextView with id android.R.id.text1.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
        // Children are updated even when the flag did not change, so a child whose state was
        // changed directly is put back in line.
        setChildrenChecked(this, checked);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private static void setChildrenChecked(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                setChildrenChecked((ViewGroup) child, checked);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setChildrenChecked(this, checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
