package com.bralefen.detail.refactor.livefeature.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bottom bar's quick-gift button (the external gift sequence): shown while the room offers one.
 */
public class ExternalGiftSequenceView extends FrameLayout {

    public ExternalGiftSequenceView(Context context) {
        super(context);
    }

    public ExternalGiftSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bar was laid out again (turned, or its buttons changed): the button lays itself out again. */
    public void refreshLayout() {
        requestLayout();
    }

    /** The room changed: the offer of the last room goes. */
    public void reset() {
        setVisibility(GONE);
    }
}
