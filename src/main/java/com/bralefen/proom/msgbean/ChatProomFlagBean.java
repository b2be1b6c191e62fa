package com.bralefen.proom.msgbean;

import com.bralefen.bean.chat.BaseChat;

/**
 * A party room's guest seat changed its flag (chat 245), such as its mic muted.
 */
public class ChatProomFlagBean extends BaseChat {
    public String uid;
    public String live_id;
    public int flag;
}
