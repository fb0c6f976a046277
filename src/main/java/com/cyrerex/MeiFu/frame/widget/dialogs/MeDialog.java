/*
 * Confirmation dialog whose confirm button opens the birthday-selection activity from its owning
 * screen and then closes, while cancel only closes. onCreate loads me_dialog, finds both buttons,
 * then wires their clicks.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.ChooseBirthdayActivity_;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;

public class MeDialog extends Dialog {

    private TextView tv_cancel;
    private TextView tv_sure;
    private IlikeActivity context;
    private int status;

    public MeDialog(Context context) {
        super(context);
    }

    /**
     * Casts the context to IlikeActivity, so any other context throws ClassCastException; the
     * one-argument constructor leaves context unset.
     */
    public MeDialog(Context context,int status) {
        super(context,R.style.Loading_Block_Dialog);
        this.context=(IlikeActivity)context;
        this.status=status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_dialog);
        init();
        DebugLog.d("..............");
        showDialog();

    }

    /**
     * Attaches listeners only; it runs from onCreate after init, when both buttons exist.
     */
    public void showDialog(){
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFirstSkinTest();
            }
        });
    }

    /**
     * //初始化
     */
    private void init() {
        tv_cancel=(TextView)findViewById(R.id.cancel);
        tv_sure=(TextView)findViewById(R.id.make_sure);
    }

    /**
     * //跳转到第一步活动 测试
     */
    public void goToFirstSkinTest(){
            // Launches ChooseBirthdayActivity_ from the stored activity, then dismisses the
            // dialog.
            Intent intent = new Intent();
            intent.setClass(context, ChooseBirthdayActivity_.class);
            context.startActivity(intent);
        dismiss();
    }
}
