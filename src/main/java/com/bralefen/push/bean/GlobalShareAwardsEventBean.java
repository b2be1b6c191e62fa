package com.bralefen.push.bean;

/** A push telling that a share earned an award. */
public class GlobalShareAwardsEventBean extends BasePushMessage {
    public String title;
    public String content;
}
