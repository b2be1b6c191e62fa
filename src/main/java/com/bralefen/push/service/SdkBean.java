package com.bralefen.push.service;

import com.bralefen.comm.im.packet.Packet;

/**
 * A packet as the push service received it: an id for it, the packet and when it came (to count lost messages).
 */
class SdkBean {
    long _id;
    Packet packet;
    long createtime;
}
