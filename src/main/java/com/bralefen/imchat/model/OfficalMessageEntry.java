package com.bralefen.imchat.model;

/**
 * One official message as the list shows it: viewType 1 a card with title, 0 a plain text.
 */
public class OfficalMessageEntry {
    public String contents;
    public String scheme;
    public int innertype;
    public String mText;
    public String cover;
    public int viewType;
    public String title;
    public int status;
    public String showTime;
}
