package com.bralefen.music;

/**
 * The background music feature.
 */
public class MusicManager {
    /** Whether the music feature is on; the settings page sets it from the preferences. */
    public static boolean musicEnabled = true;
    /** Whether a song plays in the live's music menu; the menu keeps it. */
    public static boolean isPlaying;
    private static final MusicManager INSTANCE = new MusicManager();

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    /** The live's music stops with its room. */
    public void stop() {
        isPlaying = false;
    }
}
