package com.prinono.zego.bean;

/**
 * The web page a room shows over its video, as the sync pull gives it.
 */
public class RoomH5Bean {
    private String default_url;

    public String getDefault_url() {
        return default_url;
    }
}
