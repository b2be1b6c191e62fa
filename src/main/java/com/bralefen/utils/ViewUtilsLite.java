/*
 * Sets a view's four margins in pixels when its layout params support margins, and leaves null
 * views and other params unchanged.
 */
package com.bralefen.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Small view helpers.
 */
public class ViewUtilsLite {
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            // Setting the params back requests a layout so the new margins take effect.
            view.setLayoutParams(lp);
        }
    }
}
