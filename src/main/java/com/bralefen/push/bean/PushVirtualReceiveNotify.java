package com.bralefen.push.bean;

/**
 * A push telling that the anchor of a live put on a virtual outfit (msgType "user"), with its title.
 */
public class PushVirtualReceiveNotify extends BasePushMessage {
    public String liveId;
    public String msgType;
    public String title;
}
