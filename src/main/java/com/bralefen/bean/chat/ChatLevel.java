package com.bralefen.bean.chat;

/**
 * A user's level went up.
 */
public class ChatLevel extends BaseChat {

}
