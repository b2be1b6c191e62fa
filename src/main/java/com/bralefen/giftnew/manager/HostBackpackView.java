package com.bralefen.giftnew.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The anchor's backpack.
 */
public class HostBackpackView extends FrameLayout {
    public HostBackpackView(Context context) { super(context); }
    public HostBackpackView(Context context, AttributeSet attrs) { super(context, attrs); }

}
