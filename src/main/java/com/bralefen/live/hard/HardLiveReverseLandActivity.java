package com.bralefen.live.hard;

/**
 * The anchor's live in reverse landscape (the manifest fixes the orientation).
 */
public class HardLiveReverseLandActivity extends HardLiveActivity {
}
