package com.bralefen.manager;

/**
 * Keeps how late the room's chat messages arrive: the room they are counted for, the delay of the last one
 * (its event time to its parse time) and when the last one was received. reset() starts the count again.
 */
public class ChatMessageLossManager {
    public static String currentRoomId;
    public static long receiveDelay;
    public static long lastReceiveTime;

    public static void recordReceiveTime(long createTime) {
        lastReceiveTime = createTime;
    }

    public static void reset() {
        currentRoomId = null;
        receiveDelay = 0;
        lastReceiveTime = 0;
    }
}
