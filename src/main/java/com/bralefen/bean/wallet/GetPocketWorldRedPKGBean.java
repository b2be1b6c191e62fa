package com.bralefen.bean.wallet;

/**
 * The wallet's answer on the user's platform red packets: the server time when one was last
 * given, checked against the local record.
 */
public class GetPocketWorldRedPKGBean {
    public int has_redpacket;
}
