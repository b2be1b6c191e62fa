package com.bralefen.bean.chat;

/**
 * An activity notice sent to the room.
 */
public class ChatActiveNotice extends BaseChat {

}
