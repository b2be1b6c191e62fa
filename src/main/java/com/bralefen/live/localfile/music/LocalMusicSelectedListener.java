package com.bralefen.live.localfile.music;

/**
 * Hears the song picked in the local music picker; the current song's id marks it there.
 */
public interface LocalMusicSelectedListener {
    void onLocalMusicSelected(LocalMusicBean localMusicBean);

    String getCurrentMusicId();
}
