package com.bralefen.bean.chat;

/**
 * Whether the knight-group tag of the room is displayed.
 */
public class KnightGroupBusBean implements KnightGroupBusBeanGetter {
    public boolean display;

    @Override
    public boolean isDisplay() {
        return display;
    }
}
