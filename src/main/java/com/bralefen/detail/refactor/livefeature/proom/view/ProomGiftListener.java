package com.bralefen.detail.refactor.livefeature.proom.view;

import com.bralefen.bean.AuchorBean;

/**
 * Told when a party-room gift shows, so the receiver's seat can show the gift's icon.
 */
public interface ProomGiftListener {
    void onGiftShown(AuchorBean receiver, String icon, int count);
}
