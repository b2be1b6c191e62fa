package com.bralefen.push.bean;

/**
 * Push: the random PK match of the live timed out without a match.
 */
public class PushPkMatchingTimeOut extends BasePushMessage {
    private String liveid;

    public String getLiveid() {
        return liveid;
    }
}
