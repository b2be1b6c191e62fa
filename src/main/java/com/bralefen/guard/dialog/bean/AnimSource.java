package com.bralefen.guard.dialog.bean;

/**
 * A video animation the guard pages play: its file, the file's md5 and its size.
 */
public class AnimSource {
    public String url;
    public String md5;
    public int width;
    public int height;
}
