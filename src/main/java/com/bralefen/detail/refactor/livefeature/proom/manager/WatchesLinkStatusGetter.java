package com.bralefen.detail.refactor.livefeature.proom.manager;

/**
 * The watch screen's mic-link state, as the party-room order manager asks for it.
 */
public interface WatchesLinkStatusGetter {
    void exitLink();

    boolean isLinking();
}
