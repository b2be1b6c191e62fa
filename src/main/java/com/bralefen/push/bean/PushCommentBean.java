/*
 * Carries the comment push: convert parses authorJson into the transient author, which stays null
 * until convert runs.
 */
package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.google.gson.Gson;

/**
 * A comment on the user's feed.
 */
public class PushCommentBean extends BasePushMessage {
    public transient AuchorBean author;
    public String authorJson;

    @Override
    public void convert() {
        author = new Gson().fromJson(authorJson, AuchorBean.class);
    }
}
