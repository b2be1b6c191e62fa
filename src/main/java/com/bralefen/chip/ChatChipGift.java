package com.bralefen.chip;

import com.bralefen.bean.chat.BaseChat;

/**
 * A room chat message (type 144): a chip gift was collected.
 */
public class ChatChipGift extends BaseChat {
    public ChipGiftBean chipGiftBean;

    public String getChatChipMessageLog() {
        ChipGiftBean chip = chipGiftBean;
        return chip == null ? "chip: none" : "chip:" + chip.name + " x" + chip.num + " uid:" + chip.uid + " room:" + chip.roomid;
    }
}
