package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;

/**
 * A notification of the message center: mType 233 are the system ones.
 */
public class PushNotificationBean extends BasePushMessage {
    public transient AuchorBean author;
    public String authorJson;
    /** 1 when the notification mentions the user (@). */
    public int mention;

    @Override
    public void convert() {
        author = new Gson().fromJson(authorJson, AuchorBean.class);
    }
}
