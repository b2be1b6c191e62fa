package com.bralefen.gift.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralefen.bean.chat.ChatGift;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A party room's whole-mic gifts (one gift to every guest): each shows in one of the room's four
 * gift slots for a while, in the order they came; more wait for a free slot.
 */
public class ProomQuanMaiGiftShowManager {
    static final long SHOW_TIME = 3000;

    private final View[] slots;
    private final Queue<ChatGift> waiting = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public ProomQuanMaiGiftShowManager(View layout1, View layout2, View layout3, View layout4) {
        slots = new View[]{layout1, layout2, layout3, layout4};
    }

    public void showGift(ChatGift gift) {
        waiting.add(gift);
        showNext();
    }

    public void start() {
        started = true;
        showNext();
    }

    /** Hides the gifts that show and drops the waiting ones. */
    public void stop() {
        started = false;
        waiting.clear();
        handler.removeCallbacksAndMessages(null);
        for (View slot : slots) {
            if (slot != null) {
                slot.setVisibility(View.GONE);
            }
        }
    }

    private void showNext() {
        for (final View slot : slots) {
            if (!started || waiting.isEmpty()) {
                return;
            }
            if (slot == null || slot.getVisibility() == View.VISIBLE) {
                continue;
            }
            ChatGift gift = waiting.poll();
            if (slot instanceof TextView) {
                String sender = gift.mAuthorBean == null ? "" : gift.mAuthorBean.getVerifiedName();
                String name = gift.mGiftBean == null ? "" : gift.mGiftBean.giftname;
                ((TextView) slot).setText(sender + " \u2192 " + name);
            }
            slot.setVisibility(View.VISIBLE);
            handler.postDelayed(() -> {
                slot.setVisibility(View.GONE);
                showNext();
            }, SHOW_TIME);
        }
    }
}
