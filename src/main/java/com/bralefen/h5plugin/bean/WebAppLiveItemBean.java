package com.bralefen.h5plugin.bean;

/**
 * A web plug-in entry of the anchor's live.
 */
public class WebAppLiveItemBean extends WebAppWatchLiveItemBean {

}
