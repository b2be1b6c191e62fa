package com.bralefen.live;

import java.util.Timer;

/**
 * Hands messages on one at a time.
 */
public class MsgSerialization {
    public interface MsgSerializeInterface { void onMsgReceived(MsgSerializationMsgInfo info); }
    public static class MsgSerializationMsgInfo { }
    private final Timer timer
    ;public MsgSerialization(Timer timer) { this.timer = timer; }

}
