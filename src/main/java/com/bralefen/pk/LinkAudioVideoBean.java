package com.bralefen.pk;

import com.bralefen.pk.bean.SettingBean;

/**
 * The signed-in member's audio and video switches on a multi-person link (av_flags as in its
 * setting), with the link it is on.
 */
public class LinkAudioVideoBean extends SettingBean {
    public String uid;
    public String linkid;
    public String liveid;
}
