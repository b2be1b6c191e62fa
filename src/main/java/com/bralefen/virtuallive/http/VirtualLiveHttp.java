package com.bralefen.virtuallive.http;

import com.bralefen.network.HttpConstant;

/**
 * Endpoints of the virtual live and party-room features.
 */
public class VirtualLiveHttp {

    public interface Proom {
        String INVITE_USER = "http://" + HttpConstant.liveHost + "/publicRoomV2/adminLinkIn";
    }
}
