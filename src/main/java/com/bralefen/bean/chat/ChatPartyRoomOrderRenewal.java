package com.bralefen.bean.chat;

/**
 * A guest's paid seat order in a party room is up for renewal: the order, and the guest with name and avatar.
 */
public class ChatPartyRoomOrderRenewal extends BaseChat {
    public String orderId;
    public String guest;
    public String nickname;
    public String avatar;
}
