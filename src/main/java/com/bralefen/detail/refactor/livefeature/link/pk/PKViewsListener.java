package com.bralefen.detail.refactor.livefeature.link.pk;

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
}
