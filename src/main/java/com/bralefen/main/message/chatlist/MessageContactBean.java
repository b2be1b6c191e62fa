package com.bralefen.main.message.chatlist;

import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.push.bean.BasePushMessage;

/**
 * One entry of the session list. type: 1 a conversation, 2 mentions, 4 customer service, 5 the
 * strangers' conversations, 6 the system conversation, 10 said hello, 11 the notification helper.
 */
public class MessageContactBean {
    public int type;
    public ContactBean contactBean;
    public AuchorBean auchorBean;
    public BasePushMessage pushBean;
    public SayHelloUIbean mSayHelloUIbean;
    public boolean isStick;
    public long stickTime;
    public long time;
    public int unReadNum;
}
