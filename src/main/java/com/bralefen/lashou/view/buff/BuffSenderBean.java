package com.bralefen.lashou.view.buff;

import com.bralefen.bean.AuchorBean;

/**
 * One sender of the room's buff: the user, to whom, what was sent, and the time the buff runs (seconds).
 */
class BuffSenderBean {
    AuchorBean user;
    String receiver;
    String describe;
    long begintime;
    long endtime;
}
