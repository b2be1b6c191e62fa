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

    private boolean landscape;

    /** Banners sit lower and narrower in landscape. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }

    private String liveId;

    /** The live this banner is shown in: a red packet of this same live is not announced. */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
