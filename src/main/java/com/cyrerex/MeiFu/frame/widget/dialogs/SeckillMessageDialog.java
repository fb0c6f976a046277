/*
 * A small result dialog whose icon, title, optional description and confirm button are chosen by
 * an integer status. The views are bound in onCreate, and then the status picks one of five
 * fill-in methods. In four of them the confirm button only dismisses. For status 4 it opens a web
 * view activity for the current user and then dismisses. Because the constructor casts the
 * context, it must be an IlikeActivity.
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
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.MyCriteWebview_;

public class SeckillMessageDialog extends Dialog {

    private IlikeActivity context;
    private int status;
    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_confirm;
    private TextView tv_description;

    /**
     * Leaves status at 0 and context null, so onCreate matches no branch and the layout keeps its
     * own defaults.
     */
    public SeckillMessageDialog(Context context) {
        super(context);
    }

    public SeckillMessageDialog(Context context, int status) {
        super(context, R.style.Loading_Block_Dialog);
        this.context = ((IlikeActivity) context);
        this.status = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_seckill);

        // init must follow setContentView, because findViewById looks only in the content view
        // that has been set.
        init();

        // Status 1 is not started, 2 is failure, 3 is payment success, 4 is test finished and 5 is
        // topic created. Any other value leaves the views as the layout defines them.
        if (status == 1) {
            showUnstartDialog();
        } else if (status == 2) {
            showFailureDialog();
        } else if (status == 3) {
            showPaySuccessDialog();
        } else if (status == 4) {
            showTestFinishDialog();
        } else if (status == 5) {
            showCreateThemeSuccessDialog();
        }
    }

    /**
     * Being public, this can also be called directly, but only after onCreate has bound the views;
     * before that the fields are null.
     */
    public void showCreateThemeSuccessDialog() {
        iv_icon.setImageResource(R.drawable.createtheme_dialog);
        tv_title.setText("话题创建成功");
        tv_description.setText("赶快为你的话题添加内容吧！");
        // Only the status 4 and status 5 paths make the description visible.
        tv_description.setVisibility(View.VISIBLE);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    private void init() {
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_description = (TextView) findViewById(R.id.tv_description);
    }


    private void showUnstartDialog() {
        iv_icon.setImageResource(R.drawable.ic_clock);
        tv_title.setText(context.getString(R.string.seckill_unstart));
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showFailureDialog() {
        iv_icon.setImageResource(R.drawable.ic_shopping_cart);
        tv_title.setText(context.getString(R.string.seckill_failure));
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showPaySuccessDialog() {
        iv_icon.setImageResource(R.drawable.ic_pay_success);
        tv_title.setText(context.getString(R.string.seckill_pay_success_title));
        // Success statuses also recolour the title, using status_send.
        tv_title.setTextColor(context.getResources().getColor(R.color.status_send));
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showGotoTextDialog() {

    }

    private void showTestFinishDialog() {
        iv_icon.setImageResource(R.drawable.ic_test_finish);
        tv_title.setText(context.getString(R.string.test_finish));
        tv_title.setTextColor(context.getResources().getColor(R.color.status_send));
        tv_description.setVisibility(View.VISIBLE);
        tv_description.setText(context.getString(R.string.test_finish_description));
        // Only this status relabels the confirm button, here to the check-fund text.
        tv_confirm.setText(context.getString(R.string.test_check_fund));
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MyCriteWebview_.class);
                // The page address carries the host activity's currentUserToken as a query
                // parameter, so the page opens for the signed-in user.
                intent.putExtra(AbsWebViewActivity.URL, "https://www.app.example/wdwdjjo/?token=" + context.currentUserToken);
                intent.putExtra(AbsWebViewActivity.TITLE, "我的美肤家基金");
                context.startActivity(intent);
                // The dialog closes after the activity is started, so it is gone when the user
                // returns.
                dismiss();
            }
        });
    }

}
