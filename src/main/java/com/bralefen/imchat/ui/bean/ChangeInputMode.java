package com.bralefen.imchat.ui.bean;

/**
 * Posted when a page with text input opens (mode 1) or closes (mode 2), so a live room under it
 * can make room for the keyboard.
 */
public class ChangeInputMode {
    public int mode;
}
