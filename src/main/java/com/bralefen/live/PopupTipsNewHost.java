package com.bralefen.live;

import android.content.Context;

/**
 * The tip for a new anchor on the prepare page; b stops its pending showing, a hides it.
 */
public class PopupTipsNewHost extends PopupTips {
    private final Runnable show;

    public PopupTipsNewHost(Context context, String text, Runnable show) {
        super(context, text);
        this.show = show;
    }

    public void b() {
        if (getContentView() != null) {
            getContentView().removeCallbacks(show);
        }
    }

    public void a() {
        if (isShowing()) {
            dismiss();
        }
    }
}
