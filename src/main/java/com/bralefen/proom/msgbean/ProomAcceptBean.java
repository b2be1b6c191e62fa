package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A party room's host accepted the user's mic-link: the live and the seat given.
 */
public class ProomAcceptBean extends BasePushMessage {
    public String live_id;
    public String uid;
    public int position;
    /** The link the seat was given in. */
    public String link_id;
}
