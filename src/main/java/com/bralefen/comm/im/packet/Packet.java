package com.bralefen.comm.im.packet;

import java.io.Serializable;

/**
 * A packet of the long connection, handed to the push service in an intent or a message ("key8"):
 * its action (1 a message, 4 a state change, 8 the current state, others the chat room's results),
 * the app it is for and its body.
 */
public class Packet implements Serializable {
    private final int action;
    private final int appId;
    private final byte[] content;

    public Packet(int action, int appId, byte[] content) {
        this.action = action;
        this.appId = appId;
        this.content = content;
    }

    public int getAction() {
        return action;
    }

    public int getAppId() {
        return appId;
    }

    public byte[] getContent() {
        return content;
    }
}
