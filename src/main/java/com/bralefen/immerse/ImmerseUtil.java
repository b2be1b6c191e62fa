/*
 * Lets a window draw its own status bar in the given colour and, unless fitsSystemWindows is set,
 * lay its content out under that bar.
 */
package com.bralefen.immerse;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Draws a page under a coloured status bar.
 */
public class ImmerseUtil {

    public static void applyImmerse(Window window, boolean fitsSystemWindows, int statusBarColor) {
        // A translucent status flag would override the colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        if (!fitsSystemWindows) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
