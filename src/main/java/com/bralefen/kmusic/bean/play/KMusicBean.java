package com.bralefen.kmusic.bean.play;

/**
 * A song to play.
 */
public class KMusicBean {
    public String musicid;
    public String songname;
    public String singerName;
    public String musicLocalPath;
    public boolean isLocal;
    /** The lyrics' and the accompaniment's urls. */
    public String lyrics;
    public String accompaniment;
}
