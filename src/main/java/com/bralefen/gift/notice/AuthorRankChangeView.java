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

    private boolean landscape;

    /** Banners sit lower and narrower in landscape. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
