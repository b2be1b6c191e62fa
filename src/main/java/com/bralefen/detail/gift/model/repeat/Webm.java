package com.bralefen.detail.gift.model.repeat;

/**
 * One clip of a custom combo effect: its unpacked file and its size.
 */
public class Webm {
    private String path;
    private int w;
    private int h;

    public Webm(String path, int w, int h) {
        this.path = path;
        this.w = w;
        this.h = h;
    }

    public String getPath() {
        return path;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    void resolve(String dir) {
        path = new java.io.File(dir, path).getPath();
    }
}
