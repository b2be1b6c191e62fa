package com.prinono.zego.lianmaipk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.bean.AuchorBean;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;

/**
 * The cover a viewer sees over the anchor's side of a PK: it belongs to the anchor of the room
 * (setUid) and to the PK manager of the room's views while they are bound.
 */
public class LianmaiPkWatchesVideoCoverView extends LianmaiPkVideoCoverView {
    private LianmaiPkManager manager;

    public LianmaiPkWatchesVideoCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setManager(LianmaiPkManager manager) {
        this.manager = manager;
    }

    /** The anchor the cover belongs to, by uid. */
    public void setUid(String uid) {
        AuchorBean anchor = new AuchorBean();
        anchor.uid = uid;
        bindAuchor(anchor);
    }
}
