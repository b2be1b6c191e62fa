package com.bralefen.kmusic.bean.search;

/**
 * A singer of a song.
 */
public class Singer {
    public String name;
}
