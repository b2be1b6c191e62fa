package com.bralefen.kmusic.helper;

import com.bralefen.kmusic.bean.search.Songs;

/**
 * Told of a song picked.
 */
public interface MusicSelectedListener {
    void onSelected(Songs songs);

}
