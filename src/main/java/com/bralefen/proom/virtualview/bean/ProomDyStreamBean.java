package com.bralefen.proom.virtualview.bean;

/**
 * A seat of a party room's layout shows a stream: its user, stream id and size.
 */
public class ProomDyStreamBean {
    public String uid;
    public String sn;
    public int width;
    public int height;
    public int fps;
    /** The bit rate, kbps. */
    public int rate;

    public boolean isValid() {
        return width > 0 && height > 0 && fps > 0;
    }
}
