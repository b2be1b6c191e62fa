/*
 * Keeps flags for blinking and shown, and a list of blinkers with no duplicates. Each added
 * blinker gets onVisible whenever showViews runs.
 */
package com.bralefen.live;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes views blink; the room's views it holds hear when they show again.
 */
public class LiveViewBlinkerManger {
    private boolean blinking;
    private boolean shown = true;
    private final List<LiveViewBlinker> blinkers = new ArrayList<>();

    public void add(LiveViewBlinker blinker) {
        // Adding the same blinker again is ignored, so it hears each showViews only once.
        if (!blinkers.contains(blinker)) {
            blinkers.add(blinker);
        }
    }

    public void startBlink() {
        blinking = true;
    }

    public void stopBlink() {
        blinking = false;
    }

    public void showViews() {
        shown = true;
        for (LiveViewBlinker blinker : blinkers) {
            blinker.onVisible();
        }
    }

    public void hideAll() {
        shown = false;
        blinking = false;
    }

    /**
     * Clears the list after hiding, so later showViews calls reach no blinker.
     */
    public void release() {
        hideAll();
        blinkers.clear();
    }
}
