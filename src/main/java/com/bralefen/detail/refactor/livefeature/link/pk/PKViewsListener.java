package com.bralefen.detail.refactor.livefeature.link.pk;

import com.bralefen.bean.link.SlaveLink;

import com.bralefen.detail.refactor.livefeature.link.LinkViewsGroup;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

/**
 * Contract for PK views covering readiness and support queries, info updates, and lock,
 * interaction and open-state changes.
 */
public interface PKViewsListener {
    boolean isLinkedPlaying();

    boolean isVideoLand();

    void showAuthorProfile();

    void onPkInfoUpdate(LinkPkGetPkInfoBean bean);

    void onPkStop();

    void onPkClosed(boolean b, boolean byUser);

    long getWatches();

    LinkViewsGroup getLinkViewsGroup();

    boolean isLinked();

    void setLianmaiPking(boolean lock);

    void hideGiftView();

    void onPkStateChanged(boolean isOpening, boolean interactive);

    void refreshGift();

    boolean isDestroyed();

    /** Whether the viewer cleared the screen of the room's views. */
    boolean isScreenCleared();

    boolean isAnchorInfoHidden();

    /** The PK views are ready for the next PK. */
    void onPkReady();

    /** The card of a guest linked to the room. */
    void showSlaveCard(SlaveLink slave);
}
