package com.bralefen.live.localfile.music;

/**
 * A song file on the device, as the local music picker lists it.
 */
public class LocalMusicBean {
    public String id;
    public String name;
    public String singer;
    public String path;
}
