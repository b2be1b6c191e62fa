package com.bralefen.push;

import java.util.HashMap;
import java.util.Map;

/**
 * The room's chat channel: joins and leaves the room's chat room.
 */
public class ChatRoomPushReceiver {
    private static final Map<String, ChatRoomPushReceiver> ROOMS = new HashMap<>()
    ;private final String roomId
    ;private ChatRoomPushReceiver(String roomId) { this.roomId = roomId; }
    public static synchronized ChatRoomPushReceiver forRoom(String roomId) { ChatRoomPushReceiver receiver = ROOMS.get(roomId)
    ;    if (receiver == null) { receiver = new ChatRoomPushReceiver(roomId); ROOMS.put(roomId, receiver); }
    return receiver; }
    public static synchronized ChatRoomPushReceiver get(String roomId) { return forRoom(roomId); }

    private boolean joined;

    public synchronized void join() {
        joined = true;
    }

    public synchronized void leave() {
        joined = false;
    }

    /** Joins again if the room is still wanted, as after a lost connection. */
    public synchronized void refresh() {
        if (joined) {
            join();
        }
    }

    public void release() {
        leave();
        synchronized (ChatRoomPushReceiver.class) {
            ROOMS.remove(roomId);
        }
    }

    public synchronized boolean isJoined() {
        return joined;
    }
}
