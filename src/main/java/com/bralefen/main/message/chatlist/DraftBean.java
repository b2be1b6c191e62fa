package com.bralefen.main.message.chatlist;

/**
 * Event: a draft or a conversation's latest message changed; the session list reloads.
 */
public class DraftBean {
}
