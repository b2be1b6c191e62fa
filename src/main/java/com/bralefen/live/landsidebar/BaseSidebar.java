package com.bralefen.live.landsidebar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A panel docked at the end of the screen, shown as a dialog with the subclass's layout and style.
 * The window is built on first use, after the subclass is constructed: initWindow, then initView.
 */
public abstract class BaseSidebar {
    protected final Activity activity;
    protected final Context mContext;
    private Dialog dialog;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public BaseSidebar(Activity activity) {
        this.activity = activity;
        this.mContext = activity;
    }

    protected abstract int getLayoutRes();

    protected abstract int getStyleRes();

    protected abstract void initView();

    protected void initWindow() {
        dialog = new Dialog(activity, getStyleRes());
        dialog.setContentView(getLayoutRes());
        dialog.setCanceledOnTouchOutside(true);
    }

    private Dialog dialog() {
        if (dialog == null) {
            initWindow();
            initView();
        }
        return dialog;
    }

    public Activity getActivity() {
        return activity;
    }

    public View findViewById(int id) {
        return dialog().findViewById(id);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void show() {
        Dialog d = dialog();
        Window window = d.getWindow();
        if (window != null) {
            window.setLayout(width, height);
            window.setGravity(Gravity.END | Gravity.BOTTOM);
        }
        d.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
