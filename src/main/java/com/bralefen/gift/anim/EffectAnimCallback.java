package com.bralefen.gift.anim;

/**
 * Hears how a gift's full-screen effect plays: started, ended, or failed to play.
 */
public interface EffectAnimCallback {
    void onStart();

    void onEnd();

    void onError();
}
