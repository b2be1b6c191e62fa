package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner that tells the anchor passed another on the rank.
 */
public class ExceedRankNoticeView extends FrameLayout {
    public ExceedRankNoticeView(Context context) { super(context); }
    public ExceedRankNoticeView(Context context, AttributeSet attrs) { super(context, attrs); }

}
