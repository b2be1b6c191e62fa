package com.bralefen.giftnew.manager.virtual;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;

/**
 * Where a virtual gift's image shows over the panel: shown while a virtual gift with a receiver is picked.
 */
public class LiveVirtualImageView extends FrameLayout implements GiftEventObserver {

    /** Posted on the app's bus when the user's virtual image was saved (true) and should be shown anew. */
    public static class LiveVirtualImageViewUpdateBean {
        public boolean isUpdate;

        public LiveVirtualImageViewUpdateBean(boolean isUpdate) {
            this.isUpdate = isUpdate;
        }
    }

    private GiftEventSubject eventSubject;

    public LiveVirtualImageView(Context context, AttributeSet attrs) {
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

    @Override
    public void onGiftEvent(GiftEvent event) {
        if (event.type == GiftEvent.TYPE.CHANGE_VIRTUAL_POS && event.extra instanceof Boolean) {
            setVisibility((Boolean) event.extra ? VISIBLE : GONE);
        }
    }

    public void release() {
        setEventSubject(null);
    }
}
