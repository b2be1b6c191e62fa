package com.bralefen.bean.chat;

/**
 * A user followed the anchor.
 */
public class ChatFocus extends BaseChat {

}
