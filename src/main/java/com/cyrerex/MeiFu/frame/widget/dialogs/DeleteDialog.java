/*
 * Tip dialog in the Tip_Delete_Dialog style whose layout is loaded in onCreate; tapping its
 * tv_dismiss text closes it.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;

public class DeleteDialog extends Dialog {

    private TextView textView;

    public DeleteDialog(Context context) {
        super(context, R.style.Tip_Delete_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        // The lookup must follow setContentView, since the view exists only once the layout is
        // set.
        textView= (TextView) findViewById(R.id.tv_dismiss);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
