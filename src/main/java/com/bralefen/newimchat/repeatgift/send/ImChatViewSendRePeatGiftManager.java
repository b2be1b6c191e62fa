/*
 * Watches a gift event subject. When a gift that supports repeat sending is queued successfully
 * while a private-chat platform is active, it tells the same subject's observers to switch the
 * send view to the repeat action. The platform is taken from the last SWITCH_PLATFORM event.
 */
package com.bralefen.newimchat.repeatgift.send;

import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.giftnew.data.wrapper.WrapperSendGiftQueueTipsData;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * In a private chat's gift panel, a gift that repeats turns the send button into the repeat button once it has
 * been sent.
 */
public class ImChatViewSendRePeatGiftManager implements GiftEventObserver {
    private GiftEventSubject eventSubject;
    private int platform;

    public void setEventSubject(GiftEventSubject subject) {
        // Detaches from the previous subject first, so only one subject's events reach this
        // object.
        if (eventSubject != null) {
            eventSubject.removeObserver(this);
        }
        eventSubject = subject;
        if (subject != null) {
            subject.addObserver(this);
        }
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        if (event.type == GiftEvent.TYPE.SWITCH_PLATFORM && event.extra instanceof Integer) {
            // Until a SWITCH_PLATFORM event arrives, platform stays 0.
            platform = (Integer) event.extra;
        } else if (event.type == GiftEvent.TYPE.SEND_GIFT_SUCCESS_QUEUE_TIPS && GiftBaseCache.isPrivateChatPlatform(platform)
                && event.extra instanceof WrapperSendGiftQueueTipsData) {
            WrapperSendGiftQueueTipsData data = (WrapperSendGiftQueueTipsData) event.extra;
            if (data.giftModel != null && data.giftModel.isSupportRepeatSendGift()) {
                eventSubject.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.CHANGE_SEND_VIEW_ONCLICK_IM, "imRepeatGift", true));
            }
        }
    }
}
