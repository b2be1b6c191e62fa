package com.bralefen.gift.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner that tells the anchor's rank changed.
 */
public class AuthorRankChangeView extends FrameLayout {
    public AuthorRankChangeView(Context context) { super(context); }
    public AuthorRankChangeView(Context context, AttributeSet attrs) { super(context, attrs); }

}
