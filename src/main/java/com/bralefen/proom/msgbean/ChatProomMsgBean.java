package com.bralefen.proom.msgbean;

import com.bralefen.bean.chat.BaseChat;

/**
 * A party room's mic-link message to the room (ended 243, refused 238, accepted 239, stopped 240): the guest it is
 * about.
 */
public class ChatProomMsgBean extends BaseChat {
    public String uid;
    public String live_id;
}
