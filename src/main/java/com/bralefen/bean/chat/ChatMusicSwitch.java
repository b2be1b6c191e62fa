package com.bralefen.bean.chat;

/**
 * A room chat message: whether the audience may order songs.
 */
public class ChatMusicSwitch extends BaseChat {
    public boolean switch_allow;
}
