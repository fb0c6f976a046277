/*
 * Shows a popup loading overlay with an animated image below the status bar and a 50dp top strip,
 * tied to an id. show places it and starScroll starts the animation as a separate call.
 * dismiss(long) closes it only for the matching id.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyrilin.commonUtils.utils.DensityUtil;
import com.cyrilin.commonUtils.utils.ScreenUtils;
import com.cyrerex.MeiFu.R;

public class WebViewBlockWindow extends PopupWindow {
    private ImageView progressBar;
    private long dialogId;
    private Activity mContext;

    public WebViewBlockWindow(Activity context, long dialogId) {
        this.dialogId = dialogId;
        mContext = context;
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.webview_loading_dialog, null);
        setContentView(dialogContent);
        progressBar = (ImageView)dialogContent.findViewById(R.id.progress_view);
        setTouchable(true);
        setOutsideTouchable(true);
        // Height is the screen height minus the status bar and 50dp, e.g. 1920 - 75 - 150 = 1695
        // when dip2px gives 150, matching the y offset used in show.
        setHeight(ScreenUtils.getScreenHeight(context) - ScreenUtils.getStatusHeight(context) - DensityUtil.dip2px(mContext, 50));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void show(View v) {
        // Nothing is shown while the Activity is null or finishing.
        if(mContext != null && !(mContext).isFinishing()) {
            showAtLocation(v, Gravity.TOP, 0, ScreenUtils.getStatusHeight(mContext) + DensityUtil.dip2px(mContext, 50));
        }
    }

    /**
     * Must be called separately after show; progress_view's background must be an
     * AnimationDrawable or the cast throws.
     */
    public void starScroll() {
        AnimationDrawable anim = (AnimationDrawable)progressBar.getBackground();
        anim.start();
    }

    /**
     * Only the matching id closes the window; any other id is ignored.
     */
    public void dismiss(long id) {
        if(id == dialogId)
            dismiss();
    }

}
