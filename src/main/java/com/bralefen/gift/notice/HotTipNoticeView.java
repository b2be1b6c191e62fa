package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner of a hot tip for the room.
 */
public class HotTipNoticeView extends NoticeBannerView {
    public HotTipNoticeView(Context context) { super(context); }
    public HotTipNoticeView(Context context, AttributeSet attrs) { super(context, attrs); }

}
