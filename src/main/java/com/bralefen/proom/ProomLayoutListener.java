/*
 * Callbacks a party room's layout manager makes when a seat or an action node is tapped, or when a
 * seated user's stream or mic changes.
 */
package com.bralefen.proom;

import android.graphics.Rect;

import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;

/**
 * Hears the taps and changes of a party room's layout.
 */
public interface ProomLayoutListener {
    void onOpenH5(String showId);

    void onUserClick(ProomUser user, Rect coordinate);

    void onShowRanks(String showId);

    void onLinkControl(LinkControlBean bean);

    void onSendGift(ProomUser user);

    void onDyStream(String showId, ProomDyStreamBean dyStreamBean);

    /**
     * Called only when a seat's mic flips; before and after mean "mic on", and a seat not seen
     * before counts as on.
     */
    void onMicChanged(int index, boolean before, boolean after);

    void onFollow(String authorUid);
}
