package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner that shows an activity notice of the room.
 */
public class ActiveNoticeView extends FrameLayout {
    public ActiveNoticeView(Context context) { super(context); }
    public ActiveNoticeView(Context context, AttributeSet attrs) { super(context, attrs); }

}
