package com.prinono.zego.lianmaipk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The background behind a PK.
 */
public class LianmaiPkBgView extends FrameLayout {
    public LianmaiPkBgView(Context context) { super(context); }
    public LianmaiPkBgView(Context context, AttributeSet attrs) { super(context, attrs); }

}
