package com.bralefen.kmusic.bean.search;

import java.util.List;

/**
 * A song picked for the room with its singers.
 */
public class Songs {
    public Song song;
    public List<Singer> singer;

    /** The first singer's name, or "" without singers. */
    public String getFirstSingerName() {
        return singer == null || singer.isEmpty() || singer.get(0) == null ? "" : singer.get(0).name;
    }
}
