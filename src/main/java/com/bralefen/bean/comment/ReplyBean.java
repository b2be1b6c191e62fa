package com.bralefen.bean.comment;

import com.bralefen.bean.AuchorBean;

import java.io.Serializable;

/**
 * A comment on a feed: its author, text and time (ms), and the comment it answers, if any.
 */
public class ReplyBean implements Serializable {
    public String id;
    public String relateid;
    public String content;
    public long addtime;
    public AuchorBean user;
    public ReplyBean quote;
}
