package com.bralefen.kmusic.bean.search;

import java.util.List;

/**
 * A page of the songs sung in the anchor's lives: the songs, whether more follow and where the next
 * page starts.
 */
public class SungBean {
    public List<Songs> songs;
    public boolean more;
    public String offset;
}
