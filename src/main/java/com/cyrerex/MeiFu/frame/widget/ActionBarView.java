/*
 * Builds an action bar by inflating a layout once and caching its title and its two buttons.
 * Callers attach the root from getActionbarView and wire the buttons themselves.
 */
package com.cyrerex.MeiFu.frame.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;

public class ActionBarView {
    private TextView title;
    private Button leftButton;
    private Button rightButton;
    private View actionbarView;

    public ActionBarView(Context context) {
        // Inflated with no parent, so the caller must add it to a container; the casts assume
        // these ids hold those widget types.
        actionbarView = View.inflate(context, R.layout.actionbar_layout, null);
        title = (TextView)actionbarView.findViewById(R.id.title);
        leftButton = (Button)actionbarView.findViewById(R.id.left_button);
        rightButton = (Button)actionbarView.findViewById(R.id.right_button);
    }

    public View getActionbarView() {
        return actionbarView;
    }

    /**
     * Shows the argument's toString text, so passing an Integer resource id displays its digits,
     * and null throws.
     */
    public void setTitle(Object titleText) {
        title.setText(titleText.toString());
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }
}
