package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * Whether the signed-in user is a party-room guest.
 */
public class PartyRoomIsGuestResultBean extends BaseBean {
}
