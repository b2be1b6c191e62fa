package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner of a world gift sent in some room.
 */
public class WorldGiftMessageView extends NoticeBannerView {
    public WorldGiftMessageView(Context context) { super(context); }
    public WorldGiftMessageView(Context context, AttributeSet attrs) { super(context, attrs); }

}
