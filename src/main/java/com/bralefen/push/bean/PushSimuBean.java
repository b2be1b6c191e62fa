package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;

/**
 * A private-chat payment push shown as a notice of the room: who (user) and its text.
 */
public class PushSimuBean extends BasePushMessage {
    public AuchorBean user;
}
