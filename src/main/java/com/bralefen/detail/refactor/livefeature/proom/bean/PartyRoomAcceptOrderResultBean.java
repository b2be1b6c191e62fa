package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The server's answer to accepting or rejecting a paid seat order.
 */
public class PartyRoomAcceptOrderResultBean extends BaseBean {
}
