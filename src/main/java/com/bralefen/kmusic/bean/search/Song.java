/*
 * One song's id and name, and the addresses of its lyrics and its accompaniment.
 */
package com.bralefen.kmusic.bean.search;

/**
 * A song.
 */
public class Song {
    public String musicid;
    public String songname;
    public String lyrics;
    public String accompaniment;
}
