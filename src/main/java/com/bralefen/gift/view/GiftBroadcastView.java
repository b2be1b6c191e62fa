/*
 * Shows a one-shot text banner for a world gift, taking its text, icon and duration from the
 * gift's Android properties. When the listener knows the receiving anchor's rect, the banner moves
 * down to its top. A posted Runnable hides the banner and icon afterwards; another show restarts
 * that timer, and hide cancels it.
 */
package com.bralefen.gift.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftPropertyAndroid;

/**
 * The banner a world gift shows across the room: its text and icon, for the gift's world duration (5 s when it
 * names none), over the receiving anchor's cover when the room shows several.
 */
public class GiftBroadcastView extends AppCompatTextView {
    private static final long DEFAULT_DURATION = 5000;

    private SimpleDraweeView iconView;
    private GiftBroadcastListener listener;
    /**
     * One shared Runnable, so removeCallbacks can cancel the pending hide.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public GiftBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(SimpleDraweeView iconView) {
        this.iconView = iconView;
    }

    public void setListener(GiftBroadcastListener listener) {
        this.listener = listener;
    }

    /** Shows the banner of a world gift; false for any other gift. */
    public boolean show(ChatGift chatGift) {
        GiftPropertyAndroid android = getAndroidProperty(chatGift);
        if (android == null || android.isWorldGift != 1) {
            return false;
        }
        // Without worldDesc, the text is the sender's nickname, a space and the gift name, or the
        // gift name alone when there is no sender; mGiftBean is non-null here because
        // getAndroidProperty checked it.
        String text = !TextUtils.isEmpty(android.worldDesc) ? android.worldDesc
                : (chatGift.mAuthorBean != null ? chatGift.mAuthorBean.nickname + " " : "") + chatGift.mGiftBean.giftname;
        setText(text);
        if (iconView != null && !TextUtils.isEmpty(android.worldIcon)) {
            FrescoImageLoader.getInstance().loadImage(iconView, android.worldIcon, "gift");
            iconView.setVisibility(View.VISIBLE);
        }
        // Reset first, so an offset set for one gift doesn't carry over to the next.
        setTranslationY(0);
        if (listener != null && chatGift.mReceiver != null) {
            Rect rect = listener.getAuthorRect(chatGift.mReceiver.getUid());
            if (rect != null) {
                setTranslationY(rect.top);
            }
        }
        setVisibility(View.VISIBLE);
        long duration = DEFAULT_DURATION;
        try {
            if (!TextUtils.isEmpty(android.worldDuration)) {
                // worldDuration is in seconds: "8" gives 8000 ms, and a value that isn't a number
                // keeps the 5000 ms default.
                duration = Long.parseLong(android.worldDuration) * 1000;
            }
        } catch (NumberFormatException ignored) {
        }
        // Cancelling the earlier hide gives a gift shown while another is still up its full
        // duration.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, duration);
        return true;
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        setVisibility(View.GONE);
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the nested gift properties and returns null as soon as any link is missing.
     */
    private static GiftPropertyAndroid getAndroidProperty(ChatGift chatGift) {
        if (chatGift == null || chatGift.mGiftBean == null || chatGift.mGiftBean.relativeInfo == null
                || chatGift.mGiftBean.relativeInfo.property == null) {
            return null;
        }
        return chatGift.mGiftBean.relativeInfo.property.property_android;
    }
}
