package com.bralefen.h5plugin.bean;

/**
 * A web plug-in entry of the anchor's live.
 */
public class WebAppLiveItemBean extends WebAppWatchLiveItemBean {
    /** 1: the plug-in the anchor's live opens with. */
    public int is_default;

    public boolean isDefault() {
        return is_default == 1;
    }
}
