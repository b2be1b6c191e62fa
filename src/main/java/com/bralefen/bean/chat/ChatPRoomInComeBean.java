package com.bralefen.bean.chat;

/**
 * The party room's income.
 */
public class ChatPRoomInComeBean extends BaseChat {

}
