package com.bralefen.live;

/**
 * A channel a live can go in: its name, 1 in start_type for a game channel (which opens the game),
 * 1 in is_lanscape for a landscape channel.
 */
public class LiveChannelItem {
    public String cname;
    public String start_type;
    public int is_lanscape;
}
