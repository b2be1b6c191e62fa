package com.bralefen.push.bean;

/**
 * One event of the room's chat channel as the push service reads it from a packet: its action (100 a message,
 * 103 joined, 201 and 202 a member came or left, 10001 the join failed; 1, 2 and 3 the connection came up, was
 * taken elsewhere or went down), the room, sender, members and content. Taken from a small pool (obtain) and put
 * back (recycle) once handed on.
 */
public class ChatEventMessage {
    private static final int POOL_SIZE = 20;
    private static final ChatEventMessage[] pool = new ChatEventMessage[POOL_SIZE];
    private static int poolCount;

    public long id;
    public long createTime;
    public int action;
    public String roomId;
    public String sender;
    public int memberCount;
    public String content;
    public int errorCode;
    public String errorReason;

    public static ChatEventMessage obtain() {
        synchronized (pool) {
            if (poolCount > 0) {
                ChatEventMessage message = pool[--poolCount];
                pool[poolCount] = null;
                return message;
            }
        }
        return new ChatEventMessage();
    }

    public void recycle() {
        id = createTime = 0;
        action = memberCount = errorCode = 0;
        roomId = sender = content = errorReason = null;
        synchronized (pool) {
            if (poolCount < POOL_SIZE) {
                pool[poolCount++] = this;
            }
        }
    }

    @Override
    public String toString() {
        return "ChatEventMessage{action=" + action + ", roomId=" + roomId + ", content=" + content + "}";
    }
}
