package com.bralefen.h5;

/**
 * Told when a face game is opened or closed: action "open" or "close", with the game's type and
 * extra data.
 */
public interface PlayGameCallBack {
    void onGameAction(String action, String type, String extra);
}
