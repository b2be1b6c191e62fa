/*
 * Carries the privilege push: convert parses senderJson into the transient sender, which stays
 * null until convert runs.
 */
package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;

/**
 * A privilege granted to the user.
 */
public class PushPrivilegeBean extends BasePushMessage {
    public transient AuchorBean sender;
    public String senderJson;

    @Override
    public void convert() {
        sender = new Gson().fromJson(senderJson, AuchorBean.class);
    }
}
