package com.bralefen.kmusic.helper;

/**
 * Plays the karaoke song.
 */
public class KMusicPlayer {

}
