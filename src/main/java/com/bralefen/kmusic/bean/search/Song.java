package com.bralefen.kmusic.bean.search;

/**
 * A song of the song search: its id, name and lyrics.
 */
public class Song {
    public String musicid;
    public String songname;
    public String lyrics;
}
