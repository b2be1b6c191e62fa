/*
 * Shows text built from the gift carried by SET_SELECT_GIFT_BEAN events. Visibility needs both the
 * contentVisible flag and non-empty text.
 */
package com.bralefen.giftnew.manager.top;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * The line over the gift panel: the selected gift's name and description, hidden while the backpack shows.
 */
public class GiftTopView extends AppCompatTextView implements GiftEventObserver {
    private GiftEventSubject eventSubject;
    private boolean contentVisible = true;

    public GiftTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setEventSubject(GiftEventSubject subject) {
        if (eventSubject != null) {
            eventSubject.removeObserver(this);
        }
        eventSubject = subject;
        if (subject != null) {
            subject.addObserver(this);
        }
    }

    public void setContentVisible(boolean visible) {
        contentVisible = visible;
        // Empty text hides the view even when content is allowed, so a cleared selection takes the
        // line away.
        setVisibility(visible && !TextUtils.isEmpty(getText()) ? VISIBLE : GONE);
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        if (event.type == GiftEvent.TYPE.SET_SELECT_GIFT_BEAN) {
            GiftModel gift = event.extra instanceof GiftModel ? (GiftModel) event.extra : null;
            // A gift "Rose" with description "Sweet" reads "Rose  Sweet" with two spaces between
            // them. An empty description gives just "Rose", and no gift gives "".
            setText(gift == null ? "" : TextUtils.isEmpty(gift.getGiftDesc()) ? gift.giftname : gift.giftname + "  " + gift.getGiftDesc());
            // Re-applies the stored flag so visibility follows the new text.
            setContentVisible(contentVisible);
        }
    }

    public void release() {
        setEventSubject(null);
    }
}
