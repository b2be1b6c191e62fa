package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;

/**
 * An anchor the user follows went live or posted.
 */
public class PushFollowingBean extends BasePushMessage {
    public transient AuchorBean user;
    public String userJson;

    @Override
    public void convert() {
        user = new Gson().fromJson(userJson, AuchorBean.class);
    }
}
