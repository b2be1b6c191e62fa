package com.prinono.zego;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The pop-up list of hot words over the input.
 */
public class HotWordsPopMenu extends PopupWindow {
    public HotWordsPopMenu(Context context) {
        super(context);
    }
}
