package com.bralefen.faceu;

import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;

/**
 * What plays the face effects and gift animations over a live's video (the renderer of the room or of a link).
 */
public interface ILiveFaceu {
    void clearFaceu();

    void applyFaceu(String faceu);

    void playNormalGift(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback captureCallback);

    void playGiftAnim(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback captureCallback);

    boolean isEffectPlaying();

    void playRenderGift(RenderGiftInfo info, EffectAnimCallback callback, AnimCaptureCallback captureCallback);

    void stopEffects();

    void playEffectWithCapture(GiftEffectModel model, EffectAnimCallback callback, AnimCaptureCallback captureCallback, int selected);

    void playGiftEffect(GiftEffectModel model, int switch3DCarGift);

    /** A penalty gift puts its face effect on the receiver until the penalty's end arrives. */
    default void startPenalty(String effectId, int durationMillis) {
        applyFaceu(effectId);
    }

    default void stopPenalty() {
        clearFaceu();
    }

    /** Ends a face effect whose time is up; a renderer whose effects end by themselves has nothing to check. */
    default void checkFaceuState() {
    }
}
