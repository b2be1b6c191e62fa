package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner of a red packet sent in some room.
 */
public class RedPackageMessageView extends FrameLayout {
    public RedPackageMessageView(Context context) { super(context); }
    public RedPackageMessageView(Context context, AttributeSet attrs) { super(context, attrs); }

}
