package com.bralefen.kmusic.helper;

/**
 * Told of a song picked.
 */
public interface MusicSelectedListener {

}
