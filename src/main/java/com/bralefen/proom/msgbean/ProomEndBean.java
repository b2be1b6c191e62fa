package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A party room's mic-link ended (push 243): the live, the guest and why.
 */
public class ProomEndBean extends BasePushMessage {
    public String live_id;
    public String uid;
    public String reason;
}
