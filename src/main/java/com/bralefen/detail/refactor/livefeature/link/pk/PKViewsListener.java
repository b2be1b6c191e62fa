package com.bralefen.detail.refactor.livefeature.link.pk;

import com.bralefen.bean.link.SlaveLink;

import com.bralefen.detail.refactor.livefeature.link.LinkViewsGroup;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

/**
 * Contract for PK views covering readiness and support queries, info updates, and lock,
 * interaction and open-state changes.
 */
public interface PKViewsListener {
    boolean isPkReady();

    boolean isPkSupported();

    void showPkDialog();

    void updatePkInfo(LinkPkGetPkInfoBean bean);

    void resetPkViews();

    void setPkInteractive(boolean b, boolean byUser);

    long getPkDuration();

    LinkViewsGroup getLinkViewsGroup();

    boolean isPkActive();

    void setPkLocked(boolean lock);

    void hidePkView();

    void setPkState(boolean isOpening, boolean interactive);

    void showPkResult();

    long getWatches();

    boolean isLinkedPlaying();

    void onPkClosed(boolean hasResult, boolean onRestore);

    void hideGiftView();

    void onPkStateChanged(boolean pking, boolean onRestore);

    boolean isVideoLand();

    boolean isLinked();

    void showAuthorProfile();

    void onPkInfoUpdate(LinkPkGetPkInfoBean linkPkInfo);

    /** The gift panel follows the PK side the viewer picked. */
    void refreshGift();

    void onPkStop();

    boolean isDestroyed();

    /** Whether the viewer cleared the screen of the room's views. */
    boolean isScreenCleared();

    void setLianmaiPking(boolean pking);

    boolean isAnchorInfoHidden();

    /** The PK views are ready for the next PK. */
    void onPkReady();

    /** The card of a guest linked to the room. */
    void showSlaveCard(SlaveLink slave);
}
