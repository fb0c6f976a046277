/*
 * Shows a fixed message with a close icon and a text button, and each of the two only dismisses
 * the dialog.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;

public class TryoutDialog extends Dialog {

    //返回按钮
    private ImageView iv_dialog_close;

    //Activity引用，以便获取上下文和Resources
    private IlikeActivity context;

    //提示的语句
    private TextView product_try_out_info;

    private TextView tv_dialog_try_out;

    private String mobile;
    private boolean isBand;
    /**
     * The context must be an IlikeActivity; it is cast here and later used to load the strings.
     */
    public TryoutDialog(Context context,String mobile) {
        super(context, R.style.Loading_Block_Dialog);
        this.context = (IlikeActivity) context;
        this.mobile = mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView in onCreate, which runs when the dialog is
        // first shown, so init must follow it.
        setContentView(R.layout.dialog_try_out_message);
        init();
    }

    private void init() {
        iv_dialog_close = (ImageView) findViewById(R.id.try_out_message_close);
        tv_dialog_try_out = (TextView) findViewById(R.id.tv_dialog_try_out);
        product_try_out_info = (TextView) findViewById(R.id.product_try_out_info);

        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Both texts come from fixed string resources and do not change per call.
        product_try_out_info.setText(context.getString(R.string.product_try_out_info_bind));
        tv_dialog_try_out.setText(context.getString(R.string.product_binded_number));
        tv_dialog_try_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
