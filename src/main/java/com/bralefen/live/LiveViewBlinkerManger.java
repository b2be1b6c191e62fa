package com.bralefen.live;

/**
 * Makes views blink.
 */
public class LiveViewBlinkerManger {
    private boolean blinking;
    private boolean shown = true;

    public void startBlink() {
        blinking = true;
    }

    public void stopBlink() {
        blinking = false;
    }

    public void showViews() {
        shown = true;
    }

    public void hideAll() {
        shown = false;
        blinking = false;
    }

    public void release() {
        hideAll();
    }
}
