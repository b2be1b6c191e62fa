package com.bralefen.bean.chat;

/**
 * A user joined or left the room.
 */
public class ChatJoinQuit extends BaseChat {

}
