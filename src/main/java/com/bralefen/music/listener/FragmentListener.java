package com.bralefen.music.listener;

import com.bralefen.kmusic.bean.search.Songs;

/**
 * What the karaoke dialog answers its pages: a tab (0 the sung songs, 1 back to the live), a page
 * (10 local music, 11 search) and a song picked to sing.
 */
public interface FragmentListener {
    void selectTab(int tab);

    void openPage(int page);

    void onSongSelected(Songs songs);
}
