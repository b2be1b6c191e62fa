/*
 * Registers with a gift event subject and, after a successful send of a gift with positive
 * tempPay, shows "+N" for SHOW_TIME milliseconds. A single posted Runnable hides it again. release
 * hides the view and detaches it from the subject.
 */
package com.bralefen.giftnew.manager.exp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.data.wrapper.WrapperSendGiftData;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * The "+N" that rises over the panel after a gift is sent: the experience it earned, one point a bean paid.
 */
public class ExpNumberPopupView extends AppCompatTextView implements GiftEventObserver {
    private static final long SHOW_TIME = 1500;
    private GiftEventSubject eventSubject;
    /**
     * One Runnable instance, so removeCallbacks can cancel the pending hide.
     */
    private final Runnable hide = this::dismiss;

    public ExpNumberPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setEventSubject(GiftEventSubject subject) {
        // The previous subject is unregistered first so the view is not notified twice. A null
        // subject only detaches.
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
        if (event.type == GiftEvent.TYPE.SEND_GIFT_SUCCESS_UPDATE_EXP && event.extra instanceof WrapperSendGiftData) {
            GiftModel gift = ((WrapperSendGiftData) event.extra).giftModel;
            if (gift != null && gift.isGift() && gift.tempPay > 0) {
                setText("+" + gift.tempPay);
                setVisibility(VISIBLE);
                // Cancelling the earlier hide restarts the timer. For sends at 0 and 1000 ms, the
                // view hides at 2500 ms.
                removeCallbacks(hide);
                postDelayed(hide, SHOW_TIME);
            }
        }
    }

    public void dismiss() {
        removeCallbacks(hide);
        setVisibility(GONE);
    }

    public void release() {
        dismiss();
        setEventSubject(null);
    }
}
