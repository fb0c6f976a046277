/*
 * Builds a fixed-width rating-and-comment dialog: the constructor inflates the layout, makes a tap
 * on the edit area focus the text field and force the soft keyboard open, ties the star rating to
 * a text label taken from a string array, and sizes the window. The dismiss override closes that
 * keyboard before the dialog goes away, so the input method manager and edit text set up in the
 * constructor are shared by both paths.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.widget.fancybuttons.FancyButton;

public class ProductCommentDialog extends Dialog {

    Context context;
    EditText editText;
    InputMethodManager imm;
    public ProductCommentDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
        // Labels are looked up by rating minus one, so the array's first entry belongs to one
        // star; the constructor shows entry 2 to match the starting rating of 3.
        final String[] rateClasses = context.getResources().getStringArray(R.array.strategy_rate_class);

        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.product_comment_dialog, null);
        setContentView(view);

        editText = (EditText)view.findViewById(R.id.editText);
        final TextView textView = (TextView)view.findViewById(R.id.rate_class);
        FrameLayout edit_area = (FrameLayout)view.findViewById(R.id.edit_area);
        RatingBar ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);


        edit_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.requestFocus();
                // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which is why
                // dismiss() hides it itself.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                System.out.println();
            }
        });

        // Whole-star steps keep the float rating at integer values, so the (int) cast in the
        // listener loses nothing; for example 4.0 maps to rateClasses[3].
        ratingBar.setStepSize(1);
        ratingBar.setRating(3);
        textView.setText(rateClasses[2]);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // a rating of 0 has no class label
                if ((int)v >= 1) {
                    textView.setText(rateClasses[(int)v-1]);
                }
            }
        });

        FancyButton cancel = (FancyButton)view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        FancyButton comment_sent = (FancyButton)findViewById(R.id.comment_sent);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 260 dp converted to pixels, so the dialog keeps the same physical width
        // across screen densities; the height is left as the layout gives it.
        lp.width = DensityUtil.dip2px(context,260);
        dialogWindow.setAttributes(lp);


    }

    @Override
    public void dismiss() {
        // Hides the keyboard the edit area may have opened, while the window still gives the
        // token; runs on every dismiss, including the cancel button.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        super.dismiss();
    }
}
