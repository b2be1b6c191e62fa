/*
 * Reports a new state of the long connection: action 4 with no body, with the state carried apart
 * from the content.
 */
package com.bralefen.comm.im.packet;

import com.bralefen.comm.im.ConnectionState;

/**
 * The long connection's state changed (action 4).
 */
public class StateChangedPacket extends Packet {
    private final ConnectionState state;

    public StateChangedPacket(int appId, ConnectionState state) {
        super(4, appId, null);
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }
}
