/*
 * A bottom dialog that lists the given strings one per row and reports the tapped row's index.
 * Each row uses the host activity's delayClick, so after 200 ms the listener gets the position and
 * the dialog closes; the context must therefore be an IlikeActivity. Row alertPosition is drawn in
 * the red text colour. The window spans the screen width, and its height is computed from the
 * number of strings; setTitle shows the hidden header and recomputes that height with room for it.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;

import java.util.Arrays;

public class PopListDialog extends Dialog {

    private ListView listView;
    private View titleView;
    private TextView title;
    private String[] content;
    private Context context;

    /**
     * Sets up no views or content, so setTitle and the height calculation need the other
     * constructor.
     */
    public PopListDialog(Context context) {
        super(context);
    }

    public PopListDialog(Context context, String[] content, final OnItemClickListener listener, final int alertPosition) {
        // 创建对话框
        super(context, R.style.Dialog);

        this.context = context;

        View dialogContent = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);

        this.setContentView(dialogContent);

        // 标题
        titleView = dialogContent.findViewById(R.id.title_view);
        // The header stays hidden until setTitle is called.
        titleView.setVisibility(View.GONE);
        title = (TextView) dialogContent.findViewById(R.id.dialog_title);

        // 内容
        listView = (ListView) dialogContent.findViewById(android.R.id.list);

        this.content = content;
        QuickAdapter<String> adapter = new QuickAdapter<String>(context, R.layout.skin_strategy_list_item, Arrays.asList(content)) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.strategy_title, item);
                // Row indices start at 0, so a negative alertPosition highlights no row.
                if (helper.getPosition() == alertPosition) {
                    TextView textView = (TextView) helper.getView().findViewById(R.id.strategy_title);
                    textView.setTextColor(context.getResources().getColorStateList(R.color.bg_red_text_button));
                }
                // The listener is set again each time a row is bound, and it reads the helper's
                // position when the delayed click fires.
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((IlikeActivity) context).delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {
                                listener.onItemClickListener(helper.getPosition());
                                dismiss();
                            }
                        }, 200);
                    }
                });
            }
        };

        listView.setAdapter(adapter);

        // The first sizing leaves out the header.
        setUpViewHeight(false);
    }

    private void setUpViewHeight(boolean haveHeader) {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Bottom-left gravity with x and y at 0 places the window at the bottom-left corner of the
        // screen, and it spans the full width.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        int w_screen = d.widthPixels;
        int h_screen = d.heightPixels;
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = w_screen; // 宽度
        // Each row is 50dp high, with 0.5dp between rows. For example, 4 strings give 200dp plus
        // 1.5dp, each converted to pixels on its own.
        lp.height = DensityUtil.dip2px(context, content.length * 50) + DensityUtil.dip2px(context, (content.length - 1) * 0.5f);
        // With a header, another 0.5dp and 90dp are added on top of the row height.
        if (haveHeader)
            lp.height += DensityUtil.dip2px(context, 0.5f) + DensityUtil.dip2px(context, 90);
        lp.alpha = 1f; // 透明度
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.Dialog_Anim);
    }


    public void setTitle(String titleText) {
        title.setText(titleText);
        // Only the first call resizes, so calling setTitle again changes the text without adding
        // the header height twice.
        if (titleView.getVisibility() == View.GONE) {
            titleView.setVisibility(View.VISIBLE);
            setUpViewHeight(true);
        }
    }


    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }


}
