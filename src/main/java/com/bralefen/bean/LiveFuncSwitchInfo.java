package com.bralefen.bean;

/**
 * The live's feature switches.
 */
public class LiveFuncSwitchInfo {
    /** Whether the live may be recorded into clips. */
    public boolean record_video;
}
