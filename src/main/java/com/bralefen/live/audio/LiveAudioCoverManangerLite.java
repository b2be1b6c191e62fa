package com.bralefen.live.audio;

/**
 * Shows the cover of a voice live.
 */
public class LiveAudioCoverManangerLite {
    public interface onBackgroupToSurfaceListener { }

}
