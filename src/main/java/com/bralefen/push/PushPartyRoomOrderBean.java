package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A party-room seat order pushed to its guest: the page that shows it (url) and when it runs out
 * (endTime, server seconds).
 */
public class PushPartyRoomOrderBean extends BasePushMessage {
    public String url;
    public long endTime;
}
