package com.bralefen.gift.view;

import android.graphics.Rect;

/**
 * Tells the world-gift banner where the room's video sits on screen and where a linked anchor's cover is.
 */
public interface GiftBroadcastListener {
    void getLocation(int[] location);

    Rect getAuthorRect(String uid);
}
