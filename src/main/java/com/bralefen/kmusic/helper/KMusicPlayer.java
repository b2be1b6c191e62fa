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

    /** Plays the song's file (its local path, else its accompaniment's url). */
    public void play(KMusicBean song) throws IOException {
        stop();
        current = song;
        player = new MediaPlayer();
        player.setDataSource(song.musicLocalPath != null ? song.musicLocalPath : song.accompaniment);
        player.prepare();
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

    public KMusicBean getCurrent() {
        return current;
    }
}
