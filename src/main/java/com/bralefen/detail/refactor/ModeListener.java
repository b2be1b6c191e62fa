package com.bralefen.detail.refactor;

/**
 * Told when a room turns its game (landscape play) mode on or off.
 */
public interface ModeListener {
    void onModeChanged(boolean on);
}
