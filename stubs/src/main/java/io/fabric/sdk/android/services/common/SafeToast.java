// Stand-in for the Fabric class io.fabric.sdk.android.services.common.SafeToast (Fabric is not
// served by any Maven registry): a Toast whose show() never throws (a toast raised where the
// platform refuses one is dropped instead of crashing the caller).
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class SafeToast extends Toast {

    public SafeToast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        SafeToast toast = new SafeToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (RuntimeException e) {
            Log.w("SafeToast", "toast not shown", e);
        }
    }
}
