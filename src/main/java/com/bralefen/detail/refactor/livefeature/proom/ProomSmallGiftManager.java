package com.bralefen.detail.refactor.livefeature.proom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftCenter;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftContainer;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The queue of small gifts sent in a party room: one at a time, each is shown for a while over the seat of the user
 * it went to (or at the container's top when that user has no seat), then the next. Gifts to a user who left the
 * mics are dropped.
 */
public class ProomSmallGiftManager {
    private static final long SHOW_TIME = 2000L;
    private static final ProomSmallGiftManager INSTANCE = new ProomSmallGiftManager();

    private final List<ChatGift> queue = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IProomSmallGiftCenter center;
    private TextView showing;

    public static ProomSmallGiftManager getInstance() {
        return INSTANCE;
    }

    public void setGiftCenter(IProomSmallGiftCenter center) {
        this.center = center;
    }

    public void addGift(Context context, ChatGift gift) {
        if (gift == null) {
            return;
        }
        queue.add(gift);
        if (showing == null) {
            showNext();
        }
    }

    /** Shows the next gift of the queue, if none is showing. */
    public void showNext() {
        if (showing != null || queue.isEmpty() || center == null) {
            return;
        }
        IProomSmallGiftContainer container = center.getSmallGiftContainer();
        if (container == null) {
            return;
        }
        ChatGift gift = queue.remove(0);
        final TextView view = new TextView(container.getContext());
        String sender = gift.mAuthorBean == null ? "" : gift.mAuthorBean.getVerifiedName();
        String name = gift.mGiftBean == null ? "" : gift.mGiftBean.giftname;
        view.setText(sender + " → " + name);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(center.getSmallGiftWidth() > 0 ? center.getSmallGiftWidth()
                : FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        String receiver = gift.mReceiver == null ? null : gift.mReceiver.uid;
        IProomVideoCover cover = TextUtils.isEmpty(receiver) ? null : center.getVideoCover(receiver);
        if (cover != null && cover.getCoverRect() != null) {
            Rect rect = cover.getCoverRect();
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
        }
        view.setLayoutParams(lp);
        container.addView(view);
        showing = view;
        final IProomSmallGiftContainer shownIn = container;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shownIn.removeView(view);
                if (showing == view) {
                    showing = null;
                    showNext();
                }
            }
        }, SHOW_TIME);
    }

    /** The user left the mics: gifts still waiting for them go. */
    public void removeUser(String uid) {
        Iterator<ChatGift> it = queue.iterator();
        while (it.hasNext()) {
            ChatGift gift = it.next();
            if (gift.mReceiver != null && TextUtils.equals(uid, gift.mReceiver.uid)) {
                it.remove();
            }
        }
    }

    public void clearQueue() {
        queue.clear();
    }

    public void release() {
        clearQueue();
        handler.removeCallbacksAndMessages(null);
        showing = null;
        center = null;
    }
}
