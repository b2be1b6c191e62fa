package com.bralefen.push.bean;

/**
 * A link PK tip.
 */
public class PushLinkPkTipBean extends BasePushMessage {
    public String tip;
}
