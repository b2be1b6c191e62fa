package com.bralefen.push.bean;

/**
 * An official message: innertype 1 a card with title and cover, else plain text under mTitle.
 */
public class PushOfficialBean extends BasePushMessage {
    public String contents;
    public String scheme;
    public int innertype;
    public String cover;
    public String title;
    public int status;
}
