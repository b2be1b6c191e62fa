package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

/**
 * A message of a room's chat: its type, its sender and text.
 */
public class BaseChat {
    public int type;
    public AuchorBean mAuthorBean;
    public String text;
    /** Messages of one kind apply only when newer than the last applied version. */
    public long version;
    public String roomId;
    /** What the message asks of the client (1: refresh the room's push receiver). */
    public int action;
    /** A failure the room reports (type 10001), and its message. */
    public int errno;
    public String errmsg;
    /** When the message was parsed, and when it was handled (ms). */
    public long prasetime;
    public long eventtime;
    /** A message directed at one user carries the type it is to be handled as. */
    public int directed_type;

    /** A directed message is handled under its directed type. */
    public void replaceDirectedMessageType() {
        if (directed_type > 0) {
            type = directed_type;
        }
    }

    /** How long dialogs are held back after a reminder (mode, and expire in seconds). */
    public static class Disturb {
        public int mode;
        public long expire;
    }
}
