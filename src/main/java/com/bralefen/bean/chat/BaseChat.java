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
    /** A failed join (type 10001): its error. */
    public int errno;
    public String errmsg;

    /** How long dialogs are held back after a reminder (mode, and expire in seconds). */
    public static class Disturb {
        public int mode;
        public long expire;
    }
}
