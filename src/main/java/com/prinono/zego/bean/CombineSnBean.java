package com.prinono.zego.bean;

/**
 * The combined (merged) stream of a link: its stream name, signature and channel, and the client
 * version (android) that combines it.
 */
public class CombineSnBean {
    public String android;
    public String sn;
    public String usign;
    public String channel;
}
