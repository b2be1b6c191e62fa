package com.bralefen.live.audio;

/**
 * Whether the live on screen is an audio-only live, for the views that hide video-only controls.
 */
public class AudioLiveStateGetter {
    private static final AudioLiveStateGetter INSTANCE = new AudioLiveStateGetter();

    private volatile boolean audioLive;

    public static AudioLiveStateGetter getInstance() {
        return INSTANCE;
    }

    public boolean isAudioLive() {
        return audioLive;
    }

    public void setAudioLive(boolean audioLive) {
        this.audioLive = audioLive;
    }
}
