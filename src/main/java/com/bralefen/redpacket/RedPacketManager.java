package com.bralefen.redpacket;

import android.app.Activity;

/**
 * Sends red packets in a room.
 */
public class RedPacketManager {
    public interface RedPacketSendCallBack { }
    private final Activity activity
    ;private final String roomId
    ;public RedPacketManager(Activity activity, String roomId) { this.activity = activity; this.roomId = roomId; }

}
