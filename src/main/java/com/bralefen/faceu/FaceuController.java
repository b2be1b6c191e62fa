package com.bralefen.faceu;

import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;

/**
 * Puts the face effects (FaceU) on the anchor's face in the watched video: the effect a gift
 * brings, and the one the link applies. The renderer shows them once it is ready (start); a gift
 * that comes earlier waits for it. The listener does the showing.
 */
public class FaceuController {
    private FaceuListener listener;
    private boolean ready;
    /** The face effect applied through the link, shown again after a pause. */
    private String faceu;
    /** The gift effect playing or waiting, with the callbacks that hear its end. */
    private GiftEffectModel gift;
    private int giftPackage;
    private EffectAnimCallback giftCallback;
    private String filterName;

    public FaceuController(FaceuListener listener) {
        this.listener = listener;
    }

    public void init() {
        ready = false;
        gift = null;
        giftCallback = null;
    }

    /** The renderer is ready: what waits is shown. */
    public void start() {
        ready = true;
        resume();
        if (gift != null) {
            showGift();
        }
    }

    public void onLocalStreamStarted() {
        if (!ready) {
            start();
        }
    }

    /** The renderer stopped: the effect playing has ended. */
    public void onCocosStopped() {
        ready = false;
        onGiftEnd();
    }

    /** The renderer's filter, named by its messages. */
    public void setFilterName(String name) {
        filterName = name;
    }

    public void setFaceu(String faceu) {
        this.faceu = faceu;
        if (ready && listener != null && faceu != null) {
            listener.onShowFaceU(faceu, null, false, 0);
        }
    }

    public void clearFaceu() {
        faceu = null;
        if (listener != null) {
            listener.onDismissFaceU(true);
        }
    }

    /** Shows the applied face effect again. */
    public void resume() {
        if (faceu != null) {
            setFaceu(faceu);
        }
    }

    public void playFaceuEffect(GiftEffectModel model, EffectAnimCallback callback, AnimCaptureCallback captureCallback, int selected) {
        if (model == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        gift = model;
        giftPackage = selected;
        giftCallback = callback;
        if (ready) {
            showGift();
        }
    }

    public void playGiftEffect(GiftEffectModel model, int switch3DCarGift) {
        playFaceuEffect(model, null, null, switch3DCarGift);
    }

    public void stopGiftEffect() {
        if (gift != null && listener != null) {
            listener.onDismissFaceU(true);
        }
        onGiftEnd();
    }

    public void onGiftEnd() {
        EffectAnimCallback callback = giftCallback;
        gift = null;
        giftCallback = null;
        if (callback != null) {
            callback.onEnd();
        }
    }

    public void onGiftError() {
        EffectAnimCallback callback = giftCallback;
        gift = null;
        giftCallback = null;
        if (callback != null) {
            callback.onError();
        }
    }

    /** The effect's files could not be loaded. */
    public void onLoadError() {
        onGiftError();
    }

    public void release() {
        stopGiftEffect();
        faceu = null;
        listener = null;
    }

    private void showGift() {
        if (giftCallback != null) {
            giftCallback.onStart();
        }
        if (listener != null) {
            listener.onShowFaceU(gift.ver, null, false, giftPackage);
        }
    }
}
