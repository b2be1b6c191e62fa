package com.bralefen.live;

import com.bralefen.push.bean.PushLinkPkTipBean;
import com.bralefen.link.LinkPkAuchorManager;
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

    private LinkPkAuchorManager pkManager;

    /** The pushed tip, and the anchor's PK manager that its answer goes to. */
    public void bind(PushLinkPkTipBean bean, LinkPkAuchorManager pkManager) {
        this.pkManager = pkManager;
        setTip(bean.tip);
    }
}
