package com.bralefen.live;

import android.app.Dialog;
import android.content.Context;

/**
 * Tells the anchor about a link PK.
 */
public class LinkPKTipDialog extends Dialog {
    public LinkPKTipDialog(Context context) { super(context); }

    private String tip;

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void showTip() {
        if (tip != null) {
            setTitle(tip);
        }
        if (!isShowing()) {
            show();
        }
    }
}
