package com.bralefen.main.message.chatlist;

/**
 * The "said hello" entry of the session list.
 */
public class SayHelloUIbean {
    public String title;
    public String content;
    public long counts;
}
