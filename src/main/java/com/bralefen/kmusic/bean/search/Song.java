package com.bralefen.kmusic.bean.search;

/**
 * A song.
 */
public class Song {

}
