package com.bralefen.live;

import android.content.Context;

/**
 * The tip for a new anchor on the prepare page, whose pending showing can be stopped.
 */
public class PopupTipsNewHost extends PopupTips {
    private final Runnable show;

    public PopupTipsNewHost(Context context, String text, Runnable show) {
        super(context, text);
        this.show = show;
    }

    public void cancelShow() {
        if (getContentView() != null) {
            getContentView().removeCallbacks(show);
        }
    }

    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }
}
