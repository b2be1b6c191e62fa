package com.bralefen.kmusic.helper;

import java.io.IOException;
import com.bralefen.kmusic.bean.play.KMusicBean;
import android.media.MediaPlayer;

/**
 * Plays the karaoke song.
 */
public class KMusicPlayer {
    private MediaPlayer player;
    private KMusicBean current;
    private boolean paused;
    private float musicVolume = 1f;
    private float voiceVolume = 1f;
    private int musicTone;

    /** Plays the song's file (its local path, else its accompaniment's url). */
    public void play(KMusicBean song) throws IOException {
        stop();
        current = song;
        player = new MediaPlayer();
        player.setDataSource(song.musicLocalPath != null ? song.musicLocalPath : song.accompaniment);
        player.prepare();
        applySettings();
        player.start();
        paused = false;
    }

    public void setPaused(boolean paused) {
        if (player == null || this.paused == paused) {
            return;
        }
        this.paused = paused;
        if (paused) {
            player.pause();
        } else {
            player.start();
            applySettings();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        current = null;
        paused = false;
    }

    /** The accompaniment's volume, 0 to 1. */
    public void setMusicVolume(float volume) {
        musicVolume = volume;
        applySettings();
    }

    /** The anchor's voice level in the karaoke mix, 0 to 1; the live's pusher mixes it. */
    public void setVoiceVolume(float volume) {
        voiceVolume = volume;
    }

    public float getVoiceVolume() {
        return voiceVolume;
    }

    /** The accompaniment's key, in semitones up (or down, below 0). */
    public void setMusicTone(int tone) {
        musicTone = tone;
        applySettings();
    }

    private void applySettings() {
        if (player == null) {
            return;
        }
        player.setVolume(musicVolume, musicVolume);
        // A new pitch starts a paused player, so a paused song takes it when it plays again.
        if (!paused && (musicTone != 0 || player.getPlaybackParams().getPitch() != 1f)) {
            player.setPlaybackParams(player.getPlaybackParams().setPitch((float) Math.pow(2, musicTone / 12.0)));
        }
    }

    public KMusicBean getCurrent() {
        return current;
    }
}
