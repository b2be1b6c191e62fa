package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

/**
 * A room chat message: a shared video flying over the room, shown for its receiver; a tap on it plays the video
 * (its id, url and cover).
 */
public class ChatShareVideo extends BaseChat {
    public AuchorBean receiver;
    public String videoId;
    public String url;
    public String coverUrl;
}
