/*
 * Pushes visibility, click listeners and title text onto the views an ActionbarContent exposes,
 * matching each array or list position to the view at the same position. The constructor does not
 * set the public actionbarContent field, so callers must assign it before calling any setter.
 */
package com.cyrerex.MeiFu.frame.widget.ilikeActionbar;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class AbsIlikeActionbar {


    ArrayList<View.OnClickListener> onClickList;
    Context context;
    String[] buttonText;
    ArrayList<Object> titles;
    ActionBar actionBar;
    public ActionbarContent actionbarContent;

    public AbsIlikeActionbar(ActionBar actionBar, Context context) {
        this.actionBar = actionBar;
        this.context = context;

    }


    /**
     * Applies visibility[i] to button i; an array longer than the button list throws
     * IndexOutOfBoundsException.
     */
    public void setButtonsVisibility(int[] visibility) {
        for (int i = 0; i < visibility.length; i++) {
            actionbarContent.getButtons().get(i).setVisibility(visibility[i]);
        }
    }

    public void setButtonsOnclickListener(ArrayList<View.OnClickListener> onclickListener) {
        for (int i = 0; i < onclickListener.size(); i++) {
            actionbarContent.getButtons().get(i).setOnClickListener(onclickListener.get(i));
        }
    }

    public void setButtonsText(String[] text) {

    }

    public void setActionBarTitles(ArrayList<Object> titles) {

        // Each title view is cast to TextView and given the element's toString, so a null element
        // throws NullPointerException.
        for (int i = 0; i < titles.size(); i++) {
            ((TextView) (actionbarContent.getTitles().get(i))).setText(titles.get(i).toString());
        }
    }


}
