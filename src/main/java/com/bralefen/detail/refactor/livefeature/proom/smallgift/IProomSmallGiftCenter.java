package com.bralefen.detail.refactor.livefeature.proom.smallgift;

/**
 * A party room as its small gifts see it: where they are shown, and the video cover of each seat they go to (by the
 * seat's show id).
 */
public interface IProomSmallGiftCenter {
    IProomSmallGiftContainer getSmallGiftContainer();

    IProomVideoCover getVideoCover(String showId);

    boolean hasVideoCover(String showId);

    int getSmallGiftWidth();
}
