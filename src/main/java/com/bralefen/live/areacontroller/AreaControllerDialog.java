/*
 * Shows the anchor's room manager list as a dialog, marking the shared manager as initialized each
 * time it is asked to show.
 */
package com.bralefen.live.areacontroller;

import android.app.Activity;
import android.app.Dialog;

/**
 * The anchor's list of room managers (portrait).
 */
public class AreaControllerDialog extends Dialog {
    public AreaControllerDialog(Activity activity) { super(activity); }

    public void showDialog() {
        // Init runs on every showDialog call, even when the dialog is already on screen.
        AreaControllerManager.getInstance().init();
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
