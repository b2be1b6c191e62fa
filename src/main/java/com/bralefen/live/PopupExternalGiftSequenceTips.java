package com.bralefen.live;

import android.content.Context;
import android.view.View;

/**
 * The tip over the bottom bar's one-tap gift button telling which gifts a tap sends.
 */
public class PopupExternalGiftSequenceTips extends PopupTips {
    public PopupExternalGiftSequenceTips(Context context, String text) {
        super(context, text);
    }

    /** Shows over the button while it is on screen; a button gone or not attached shows nothing. */
    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null || isShowing()) {
            return;
        }
        showAsDropDown(anchor);
    }
}
