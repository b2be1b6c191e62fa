package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner that shows an activity notice of the room.
 */
public class ActiveNoticeView extends NoticeBannerView {
    public ActiveNoticeView(Context context) { super(context); }
    public ActiveNoticeView(Context context, AttributeSet attrs) { super(context, attrs); }

}
