package com.bralefen.bean;

/**
 * A photo on the anchor's photo wall.
 */
public class WallDetail {
    public String id;
    public String url;
}
