package com.bralefen.imchat.model;

/**
 * The red-packet rule the server gives: the least and most a red packet may hold and how many shares it may have.
 */
public class ImRedPacketRuleBean {
    public int errno;
    public String errmsg;
    public Rule data;

    public static class Rule {
        public long min_amount;
        public long max_amount;
        public int max_num;
    }
}
