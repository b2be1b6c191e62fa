package com.bralefen.views;

import android.widget.Toast;
import android.view.Gravity;
import android.content.Context;

/**
 * A toast held for a given time.
 */
public class ToastCustom {
    private final Toast toast;

    private ToastCustom(Toast toast) {
        this.toast = toast;
    }

    /** A toast held seconds long: more than 2 s reads as the long one. */
    public static ToastCustom makeText(Context context, String text, double seconds, boolean center) {
        if (context == null) {
            return null;
        }
        Toast toast = Toast.makeText(context, text, seconds > 2.0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        return new ToastCustom(toast);
    }

    public void show() {
        toast.show();
    }
}
