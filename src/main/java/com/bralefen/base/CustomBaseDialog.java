package com.bralefen.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that places its window as the subclass says: gravity, width and height. A subclass
 * that lays out its window itself keeps what it set.
 */
public abstract class CustomBaseDialog extends Dialog {

    public CustomBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected int getDialogGravity() {
        return getWindow().getAttributes().gravity;
    }

    protected int getDialogHeight() {
        return getWindow().getAttributes().height;
    }

    protected int getDialogWidth() {
        return getWindow().getAttributes().width;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = getDialogGravity();
            params.width = getDialogWidth();
            params.height = getDialogHeight();
            window.setAttributes(params);
        }
    }
}
