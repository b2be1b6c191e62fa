package com.bralefen.pk;

import com.bralefen.live.layout.bean.FpsInfo;

/**
 * One multi-person link event (a message of type 253): the link room, the SDK room to join and
 * the stream setting, and how far it got (state, sn, joined, retries, why it failed).
 */
public class LinkEvent {
    public int type;
    public String linkRoomId;
    public long seq;
    public String roomName;
    public FpsInfo fpsInfo;
    public LinkAudio audio;
    public LinkState state;
    public String sn;
    public boolean joined;
    public int retryCount;
    public String failReason;
    public String failDetail;
}
