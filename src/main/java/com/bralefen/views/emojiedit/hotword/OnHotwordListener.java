package com.bralefen.views.emojiedit.hotword;

import org.jetbrains.annotations.NotNull;

/**
 * A hot word was tapped.
 */
public interface OnHotwordListener {
    void onHotwordClick(@NotNull String text);
}
