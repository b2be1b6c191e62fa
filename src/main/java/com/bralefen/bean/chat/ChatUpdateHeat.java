package com.bralefen.bean.chat;

/**
 * The room's current and highest heat (popularity).
 */
public class ChatUpdateHeat extends BaseChat {
    public long current_heat;
    public long highest_heat;
}
