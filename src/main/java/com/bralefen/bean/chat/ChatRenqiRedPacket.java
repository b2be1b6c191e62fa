package com.bralefen.bean.chat;

import com.bralefen.bean.RenqiRedPacketInfo;

/**
 * The room's popularity red packet changed (type 275).
 */
public class ChatRenqiRedPacket extends BaseChat {
    public RenqiRedPacketInfo renqiRedPacketInfo;
}
