package com.bralefen.live.hard;

/**
 * The anchor's live in landscape (the manifest fixes the orientation).
 */
public class HardLiveLandActivity extends HardLiveActivity {
}
