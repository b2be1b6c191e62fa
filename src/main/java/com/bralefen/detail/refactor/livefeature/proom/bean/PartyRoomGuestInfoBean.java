package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * A party-room guest's order settings, the answer to a guest info or order request: the price of
 * one order and its minutes.
 */
public class PartyRoomGuestInfoBean extends BaseBean {
    public int price;
    public int num;
}
