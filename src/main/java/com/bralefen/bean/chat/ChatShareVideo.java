package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

/**
 * A room chat message: a shared video flying over the room, shown for its receiver.
 */
public class ChatShareVideo extends BaseChat {
    public AuchorBean receiver;
}
