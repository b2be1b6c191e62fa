package com.bralefen.audio;

/**
 * A video a render item is playing: its file and where the play stands, in milliseconds.
 */
public class SGPlayerInfoEx {
    public String path;
    public long position;
    public long duration;

    public SGPlayerInfoEx(String path, long position, long duration) {
        this.path = path;
        this.position = position;
        this.duration = duration;
    }
}
