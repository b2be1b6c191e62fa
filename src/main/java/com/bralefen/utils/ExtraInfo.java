package com.bralefen.utils;

/**
 * The app facts sent with requests.
 */
public class ExtraInfo {
    public String version;
    public int network;
    public String channel;
}
