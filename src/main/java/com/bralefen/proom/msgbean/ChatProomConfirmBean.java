package com.bralefen.proom.msgbean;

import com.bralefen.bean.chat.BaseChat;

/**
 * A party room's guest confirmed taking the mic (chat 241).
 */
public class ChatProomConfirmBean extends BaseChat {
    public String uid;
    public String live_id;
}
