package com.bralefen.push;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.JsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The room's chat channel: joins and leaves the room's chat room on the message server, whose messages then come over
 * the long connection (PushInitManager).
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
        send(HttpConstant.LASHOU.joinRoomUrl);
    }

    public synchronized void leave() {
        joined = false;
        send(HttpConstant.LASHOU.quitRoomUrl);
    }

    private void send(String url) {
        JsonRequest request = new JsonRequest(1, url, null);
        request.addPostParameter("roomid", roomId);
        HttpClient.send(request);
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
