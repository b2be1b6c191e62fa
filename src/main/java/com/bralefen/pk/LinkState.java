package com.bralefen.pk;

/**
 * Where a multi-person link event stands: getting its stream (sn), joining or leaving the room,
 * publishing the normal or the link stream, preparing, stopping, or telling the server.
 */
public enum LinkState {
    LINKSN_GETING,
    ROOM_JOINING,
    ROOM_LEAVING,
    NORMAL_PREPAREING,
    NORMAL_PUBLISHING,
    NORMAL_STOPING,
    LINK_PUBLISHING,
    SERVER_NOTIFYING
}
