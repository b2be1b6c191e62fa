package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner that tells the anchor passed another on the rank.
 */
public class ExceedRankNoticeView extends NoticeBannerView {
    public ExceedRankNoticeView(Context context) { super(context); }
    public ExceedRankNoticeView(Context context, AttributeSet attrs) { super(context, attrs); }

}
