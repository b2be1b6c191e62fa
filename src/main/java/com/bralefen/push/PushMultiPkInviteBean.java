package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A multi PK invite.
 */
public class PushMultiPkInviteBean extends BasePushMessage {
    /** Opens the invite. */
    public String scheme;
}
