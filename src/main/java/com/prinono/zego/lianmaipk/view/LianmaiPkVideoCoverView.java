package com.prinono.zego.lianmaipk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layer laid over the anchor's video during a link PK; the room's layout sizes it to the video.
 */
public class LianmaiPkVideoCoverView extends RelativeLayout {
    public LianmaiPkVideoCoverView(Context context) {
        super(context);
    }

    public LianmaiPkVideoCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
