package com.bralefen.detail.refactor.livefeature.proom.smallgift;

import android.graphics.Rect;

/**
 * A seat's video in a party room's layout, where the small gifts to its user are shown.
 */
public interface IProomVideoCover {
    /** The seat's place on screen. */
    Rect getCoverRect();
}
