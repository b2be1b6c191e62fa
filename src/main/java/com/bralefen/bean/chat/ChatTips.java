package com.bralefen.bean.chat;

/**
 * A tip shown in the room's chat.
 */
public class ChatTips extends BaseChat {

}
