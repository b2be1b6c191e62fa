package com.bralefen.live;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip shown as a popup over a page, dismissed when the page goes.
 */
public class PopupTips extends PopupWindow {
    public PopupTips(Context context, String text) {
        super(new TextView(context));
        ((TextView) getContentView()).setText(text);
    }
}
