package com.bralefen.kmusic.bean.search;

/**
 * A singer.
 */
public class Singer {
    public String name;
}
