/*
 * Declares a registry of video covers: adding, finding by anchor id, removing, clearing, and
 * showing or hiding all of them at once.
 */
package com.prinono.zego.lianmaipk.callback;

public interface LianmaiPkVideoCoverManager {

    void addCover(LianmaiPkVideoCoverController anchorVideoCover);

    LianmaiPkVideoCoverController findCover(String auchorId);

    void clearCovers();

    void showAllCovers();

    void hideAllCovers();

    void removeCover(LianmaiPkVideoCoverController coverViewCtrl);

    void getCoverController();
}
