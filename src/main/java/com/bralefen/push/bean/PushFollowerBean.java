/*
 * Carries the follower push: convert parses userJson into the transient user, which stays null
 * until convert runs; fromin stays text.
 */
package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;

/**
 * A new follower (from where: fromin).
 */
public class PushFollowerBean extends BasePushMessage {
    public transient AuchorBean user;
    public String userJson;
    public String fromin;

    @Override
    public void convert() {
        user = new Gson().fromJson(userJson, AuchorBean.class);
    }
}
