/*
 * Shows a full-screen blocking dialog with an animated progress image while a page loads, tied to
 * a caller-chosen id. The cancel button and the back key each close it together with the host
 * Activity, so the context must be an Activity. Closing by id lets only the owner of the matching
 * id remove it.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyrilin.commonUtils.utils.ScreenUtils;
import com.cyrerex.MeiFu.R;

public class WebViewBlockDialog extends Dialog {

    private ImageView progressBar;
    private View cancelButton;
    private long dialogId;
    private Context mContext;

    public WebViewBlockDialog(Context context, long dialogId) {
        super(context, R.style.webview_dialog);
        this.dialogId = dialogId;
        mContext = context;
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.webview_block_dialog, null);
        setContentView(dialogContent);
        progressBar = (ImageView)dialogContent.findViewById(R.id.progressBar);
        cancelButton = dialogContent.findViewById(R.id.button_cancel);

        // The default back and outside-touch dismissal are off; back is handled in onKeyDown
        // instead, which also finishes the Activity.
        setCancelable(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(context);
        lp.height = ScreenUtils.getScreenHeight(context);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((Activity)mContext).finish();
            }
        });
    }

    /**
     * The progressBar background must be an AnimationDrawable, or this cast throws; the animation
     * starts right after show.
     */
    public void showDialog() {
        super.show();
        AnimationDrawable anim = (AnimationDrawable)progressBar.getBackground();
        anim.start();
    }

    /**
     * A different id leaves the dialog open, so a caller holding another id cannot close it.
     */
    public void dismiss(long id) {
        if(id == dialogId)
            super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog and finishes the host Activity; false is returned for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            ((Activity)mContext).finish();
        }
        return false;
    }
}
