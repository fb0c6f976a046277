/*
 * A notice dialog whose action button depends on whether the user has a skin type yet. A skin code
 * counts as finished when the array that StringUtil.stringToArray returns for it holds no "-"
 * entry. The result sets both the button label and isDone. After a 200 ms delayClick, a tap either
 * just dismisses, or opens the skin test when the user is logged in, or else asks the host
 * activity for its login dialog. setButtonText lets the host refresh the label while the dialog
 * stays open, for example after a login.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.skinTestActivity.SkinTestMvpActivity_;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;

public class ShowMessageDailog extends Dialog {

    private IlikeActivity context;
    private ImageView iv_dialog_close;
    private TextView tv_dialog_test;
    private UserInfoUtils userInfoUtils;
    private String skinType;
    private boolean isDone;


    /**
     * The context is cast, so it must be an IlikeActivity, which provides delayClick,
     * showLoginDialog and the login-check context.
     */
    public ShowMessageDailog(Context context) {
        super(context, R.style.Loading_Block_Dialog);
        this.context = (IlikeActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_new_message);

        init();
    }


    private void init() {
        iv_dialog_close = (ImageView) findViewById(R.id.show_new_message_close);
        tv_dialog_test = (TextView) findViewById(R.id.tv_dialog_test);
        // Kept as a field so setButtonText can read the skin code again later.
        userInfoUtils = new UserInfoUtils(context);
        skinType = userInfoUtils.getSkinCode();
        // A code whose array contains "-" is treated as an unfinished skin test.
        boolean isFinished = !StringUtil.stringToArray(skinType).contains("-");
        if (isFinished) {
            tv_dialog_test.setText(context.getString(R.string.dialog_new_message_text_done));
            isDone = true;
        } else {
            tv_dialog_test.setText(context.getString(R.string.dialog_new_message_text_undone));
            isDone = false;
        }

        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon also waits 200 ms through the host activity before dismissing.
                context.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        dismiss();
                    }
                }, 200);

            }
        });

        tv_dialog_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        // isDone is read when the delayed click runs, so a refresh by
                        // setButtonText in between takes effect.
                        if (isDone) {
                            dismiss();
                        } else {
                            Intent intent = new Intent();
                            // The login state is checked at tap time, not when the dialog was
                            // built.
                            if (LoginUtil.ifLogin(context)) {
                                intent.setClass(context, SkinTestMvpActivity_.class);
                                intent.putExtra("isSkinTypeNull", true);
                                context.startActivity(intent);
                                dismiss();
                            } else {
                                // The dialog stays open here, so once the user has logged in the
                                // host can call setButtonText to update it.
                                context.showLoginDialog();
                            }
                        }
                    }
                }, 200);

            }
        });
    }

    public void setButtonText() {
        // Does nothing while the dialog is hidden or before onCreate has run.
        if (isShowing()) {
            if (LoginUtil.ifLogin(context)) {
                skinType = userInfoUtils.getSkinCode();
                boolean isFinished = !StringUtil.stringToArray(skinType).contains("-");
                if (isFinished) {
                    tv_dialog_test.setText(context.getString(R.string.dialog_new_message_text_done));
                    isDone = true;
                } else {
                    tv_dialog_test.setText(context.getString(R.string.dialog_new_message_text_undone));
                    isDone = false;
                }
            } else {
                // When logged out, the button always shows the undone text.
                tv_dialog_test.setText(context.getString(R.string.dialog_new_message_text_undone));
            }
        }
    }
}
