package com.bralefen.push.bean;

/** A push message; msgId tells its kind. */
public class BasePushMessage {
    public int msgId;
}
