package com.bralefen.info;

/**
 * One picture of a face game's frame: its file, where it sits, its size and its turn in degrees.
 */
public class BitmapBean {
    public String id;
    public String url;
    public int x;
    public int y;
    public int width;
    public int height;
    public int rotate;
}
