/*
 * Lets link views ask whether controls are shown and hide them.
 */
package com.bralefen.detail.refactor.livefeature.link;

public interface LinkViewControlListener {
    boolean isControlShown();

    void hideControls();
}
