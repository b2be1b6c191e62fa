package com.bralefen.kmusic.helper;

/**
 * An activity that holds the music player.
 */
public interface MusicPlayerDelegate {
    KMusicPlayer getMusicPlayer();

}
