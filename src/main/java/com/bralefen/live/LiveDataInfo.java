package com.bralefen.live;

import com.bralefen.bean.WallData;

/**
 * What the prepare page loads from the server: the channels and the anchor's covers.
 */
public class LiveDataInfo {
    public LiveChannelInfo liveTagInfo;
    public WallData liveCoverInfo;
}
