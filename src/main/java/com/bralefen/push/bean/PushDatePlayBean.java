/*
 * Carries the invitation push: convert parses userJson into the transient user, which stays null
 * until convert runs.
 */
package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;

/**
 * A date-play invitation to the user.
 */
public class PushDatePlayBean extends BasePushMessage {
    public transient AuchorBean user;
    public String userJson;
    public String fromin;

    @Override
    public void convert() {
        user = new Gson().fromJson(userJson, AuchorBean.class);
    }
}
