package com.bralefen.kmusic.bean.play;

/**
 * A song to play.
 */
public class KMusicBean {

}
