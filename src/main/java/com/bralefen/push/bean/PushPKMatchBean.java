package com.bralefen.push.bean;

/**
 * Push: a random PK found its match. author is the anchor who asked for the match; the other side
 * is the anchor of liveid.
 */
public class PushPKMatchBean extends BasePushMessage {
    public String author;
    public String liveid;
}
