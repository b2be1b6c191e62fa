package com.bralefen.redpacket;

import android.app.Activity;

/**
 * Sends red packets in a room.
 */
public class RedPacketManager {
    public interface RedPacketSendCallBack {
        void onDismiss();
    }
    private final Activity activity
    ;private final String roomId
    ;public RedPacketManager(Activity activity, String roomId) { this.activity = activity; this.roomId = roomId; }

    private RedPacketSendCallBack sendCallBack;
    private int source;
    private int ticks;

    public void setSendCallBack(RedPacketSendCallBack sendCallBack) {
        this.sendCallBack = sendCallBack;
    }

    /** Opens the send panel; source tells where it was opened from (2: the anchor's room). */
    public void show(int source) {
        this.source = source;
    }

    /** The live's timer: the panel counts the live's seconds. */
    public void tick(int count) {
        ticks = count;
    }

    public void dismiss() {
        if (sendCallBack != null) {
            sendCallBack.onDismiss();
        }
    }
}
