package com.bralefen.music;

/**
 * The background music feature.
 */
public class MusicManager {
    /** Whether the music feature is on; the settings page sets it from the preferences. */
    public static boolean musicEnabled;
}
