package com.bralefen.detail.gift;

/**
 * Hears the soft keyboard's height as it opens and closes: the largest seen and the current.
 */
public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int keyboardHeightMax, int keyboardHeight);
}
