package com.bralefen.h5plugin.bean;

/**
 * A web plug-in entry of the live.
 */
public class WebAppWatchLiveItemBean {
    public String url;
    public String title;

}
