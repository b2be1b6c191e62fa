package com.bralefen.giftnew.manager.top.title;

import com.bralefen.detail.gift.model.GiftPictorialBean;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * The titles over the gift panel: a gift-pictorial title the room's stream (sn) announces goes to
 * the panel's observers.
 */
public class GiftTitleManager {
    private static final GiftTitleManager INSTANCE = new GiftTitleManager();

    public static GiftTitleManager getInstance() {
        return INSTANCE;
    }

    public void showPictorialTitle(String sn, GiftPictorialBean bean, GiftEventSubject subject) {
        if (subject != null && bean != null) {
            subject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SHOW_GIFT_TITLE_DESC_PICTORIAL, sn, bean));
        }
    }
}
