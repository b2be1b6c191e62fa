package com.bralefen.live.tips;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-line hint shown below a view of the prepare page.
 */
public class PrepareTopTips {
    protected final Activity activity;
    protected PopupWindow popup;

    public PrepareTopTips(Activity activity) {
        this.activity = activity;
    }

    /** Shows msg below anchor, replacing the hint shown before. */
    public void show(View anchor, String msg) {
        dismiss();
        if (anchor == null || activity == null || activity.isFinishing() || anchor.getWindowToken() == null) {
            return;
        }
        TextView text = new TextView(activity);
        text.setText(msg);
        text.setGravity(Gravity.CENTER);
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    /** Hides the hint. */
    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
