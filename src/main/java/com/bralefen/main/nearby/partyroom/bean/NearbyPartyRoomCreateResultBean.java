package com.bralefen.main.nearby.partyroom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The server's answer to creating a party room.
 */
public class NearbyPartyRoomCreateResultBean extends BaseBean {
}
