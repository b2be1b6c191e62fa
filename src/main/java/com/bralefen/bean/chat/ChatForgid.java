package com.bralefen.bean.chat;

/**
 * A user was banned from talking.
 */
public class ChatForgid extends BaseChat {

}
