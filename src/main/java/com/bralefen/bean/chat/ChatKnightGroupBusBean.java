package com.bralefen.bean.chat;

/**
 * The knight group's bus came to the room.
 */
public class ChatKnightGroupBusBean extends BaseChat implements KnightGroupBusBeanGetter {
    public boolean display;

    @Override
    public boolean isDisplay() {
        return display;
    }
}
