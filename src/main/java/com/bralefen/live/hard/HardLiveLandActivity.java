package com.bralefen.live.hard;

/**
 * The anchor's live in landscape (the manifest fixes the orientation).
 */
public class HardLiveLandActivity extends HardLiveActivity {
    /** The orientation the live started in (not 1, portrait): the live page lays out for landscape. */
    @Override
    public int getMode() {
        return getOrientation();
    }
}
