/*
 * Holds endpoint addresses as interface constants built from configured hosts: one party-room
 * address over http and two virtual-live config addresses over https.
 */
package com.bralefen.virtuallive.http;

import com.bralefen.network.HttpConstant;

/**
 * Endpoints of the virtual live and party-room features.
 */
public class VirtualLiveHttp {

    public interface Proom {
        String INVITE_USER = "http://" + HttpConstant.liveHost + "/publicRoomV2/adminLinkIn";
    }

    public interface VirtualLive {
        String ROLE_CONFIG_URL = "https://" + HttpConstant.equipHost + "/VirtualLive/getRoleConfig";
        String BACKGROUND_CONFIG_URL = "https://" + HttpConstant.equipHost + "/VirtualLive/getBackgroundConfig";
    }
}
