package com.bralefen.keybroad.keybroaddriver;

import android.view.View;

/**
 * What the keyboard panel tells its owner: the soft keyboard or a panel opened or closed with its
 * height, and taps on the panels' trigger views (asked first, then told).
 */
public interface KeyBroadListener {
    void OnSoftKeyboardStateChangedForOther(boolean visible, int height);

    void OnSoftKeyboardStateChangedForViewMeasure(boolean visible, int height);

    boolean keyBroadPreOnClick(View v, int height, int keyCode, boolean visible);

    void keyBroadOnClick(View v, int keyCode, int height, boolean fromBarrage);
}
