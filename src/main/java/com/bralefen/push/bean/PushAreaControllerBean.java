/*
 * Carries the admin-change push: convert parses senderJson into the transient sender, which Gson
 * serialization skips.
 */
package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;

/**
 * A room admin change concerning the user.
 */
public class PushAreaControllerBean extends BasePushMessage {
    public transient AuchorBean sender;
    public String senderJson;

    @Override
    public void convert() {
        sender = new Gson().fromJson(senderJson, AuchorBean.class);
    }
}
