package com.bralefen.main.nearby.partyroom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * One page of party rooms near the user.
 */
public class NearbyPartyRoomResultBean extends BaseBean {
}
