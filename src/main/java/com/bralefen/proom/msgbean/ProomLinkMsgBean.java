package com.bralefen.proom.msgbean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A party room's mic-link push (apply 236, invite, refuse): the live it is for and the user it comes from.
 */
public class ProomLinkMsgBean extends BasePushMessage {
    public String live_id;
    public String uid;
}
