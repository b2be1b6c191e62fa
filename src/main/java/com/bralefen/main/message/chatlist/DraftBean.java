package com.bralefen.main.message.chatlist;

/**
 * Event: a draft, a conversation's latest message or whether its user is followed changed; the session list reloads.
 */
public class DraftBean {
}
