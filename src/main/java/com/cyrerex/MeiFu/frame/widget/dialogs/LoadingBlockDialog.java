/*
 * Offers the common library's blocking loading dialog in this package; the constructor passes
 * theme and message through unchanged.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.content.Context;

/**
 * 加载中的阻塞对话框. The same dialog as com.cyrilin.commonUtils.widget.LoadingBlockDialog, built
 * with a theme (e.g. R.style.Loading_Block_Dialog) and a message; only dismiss() closes it.
 */
public class LoadingBlockDialog extends com.cyrilin.commonUtils.widget.LoadingBlockDialog {

    public LoadingBlockDialog(Context context, int theme, String message) {
        super(context, theme, message);
    }
}
