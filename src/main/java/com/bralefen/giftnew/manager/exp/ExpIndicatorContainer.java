/*
 * Registers with the subject given to setEventSubject and keeps it only so release can unregister.
 * Visibility follows the enable event, and the text follows the selection events.
 */
package com.bralefen.giftnew.manager.exp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * The gift panel's experience line: shown while exp is enabled (CHECK_EXP_ENABLE), it shows the exp
 * the selected gift brings (SELECTED_GIFT_UPDATE_EXP) and clears on UNSELECT_GIFT_UPDATE_EXP.
 */
public class ExpIndicatorContainer extends TextView implements GiftEventObserver {
    private GiftEventSubject subject;
    private boolean enabled = true;

    public ExpIndicatorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventSubject(GiftEventSubject subject) {
        this.subject = subject;
        subject.addObserver(this);
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        switch (event.type) {
            case CHECK_EXP_ENABLE:
                // Only Boolean.TRUE enables the line, so a null or non-Boolean extra hides it.
                enabled = Boolean.TRUE.equals(event.extra);
                show();
                break;
            case SELECTED_GIFT_UPDATE_EXP:
                // A null extra shows empty text, and any other value shows its string form, for
                // example 12 becomes "12".
                setText(event.extra == null ? "" : String.valueOf(event.extra));
                break;
            case UNSELECT_GIFT_UPDATE_EXP:
                setText("");
                break;
            default:
                break;
        }
    }

    public void show() {
        setVisibility(enabled ? VISIBLE : GONE);
    }

    public void release() {
        if (subject != null) {
            subject.removeObserver(this);
            subject = null;
        }
    }
}
