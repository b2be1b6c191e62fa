package com.prinono.zego.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The answer to a sent comment (/chat/send); its data may carry the sender's knight group.
 */
public class CommentBean extends BaseBean {
    /** The seconds to wait before the next comment may be sent. */
    public int waittime;
}
