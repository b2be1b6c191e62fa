package com.bralefen.gift.anim;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.PKActionItem;

/**
 * The callback of a guard (virtual PK) gift's effect: hands start, end and error on to the callback it wraps, and
 * tells the room when the gift's first and following animations show and how the guard's PK progress moves.
 */
public abstract class GuardEffectAnimCallback implements EffectAnimCallback {
    private final EffectAnimCallback callback;

    public GuardEffectAnimCallback(EffectAnimCallback callback) {
        this.callback = callback;
    }

    public abstract void onFirstAnimation(ChatGift gift);

    public abstract void onFollowingAnimation(ChatGift gift, boolean withText);

    public abstract void onPkProgress(PKActionItem.PKProgress progress);

    public void onGuardEffectStart(ChatGift gift) {
        onFirstAnimation(gift);
    }

    public void onGuardEffectEnd(ChatGift gift, boolean withText) {
        onFollowingAnimation(gift, withText);
    }

    public void onGuardProgress(PKActionItem.PKProgress progress) {
        if (progress != null) {
            onPkProgress(progress);
        }
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onEnd() {
        if (callback != null) {
            callback.onEnd();
        }
    }

    @Override
    public void onError() {
        if (callback != null) {
            callback.onError();
        }
    }
}
