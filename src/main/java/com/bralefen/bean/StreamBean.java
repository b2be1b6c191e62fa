package com.bralefen.bean;

/**
 * The "stream" sync value of a room: the stream's type, its address and relay.
 */
public class StreamBean {
    public int type;
    public String stream;
    public Relay relay;
}
