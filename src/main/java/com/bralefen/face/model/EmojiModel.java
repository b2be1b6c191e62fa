package com.bralefen.face.model;

/**
 * One emoji of the panel: its code (such as "[smile]") and its picture resource.
 */
public class EmojiModel {
    public String text;
    public int icon;

    public EmojiModel(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }
}
