package com.bralefen.push.bean;

/**
 * The anchor's task progress.
 */
public class PushTaskProgressBean extends BasePushMessage {
    public int type;
    public int finish;
    public int limit;
}
