package com.bralefen.comm.im.packet;

/**
 * A message packet (action 1): infoType tells a chat room's message ("chatroom"), a private message ("im") from a push.
 */
public class MsgPacket extends Packet {
    private final String infoType;

    public MsgPacket(int appId, String infoType, byte[] content) {
        super(1, appId, content);
        this.infoType = infoType;
    }

    public String getInfoType() {
        return infoType;
    }
}
