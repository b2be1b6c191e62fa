package com.bralefen.live;

import java.util.List;

/**
 * The channels to choose from and the one chosen last.
 */
public class LiveChannelInfo {
    public String checked;
    public List<LiveChannelItem> list;
}
