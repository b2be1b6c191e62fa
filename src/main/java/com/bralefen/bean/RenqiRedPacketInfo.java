package com.bralefen.bean;

/**
 * The room's popularity red packet: its id, state (0 gone, 1 counting down, 2 or 20 sharing),
 * the seconds left before it opens, how many more wait, and who sent it.
 */
public class RenqiRedPacketInfo {
    public String tsId;
    public String feedId;
    public int status;
    public long leftTime;
    public long amount;
    public int queueNum;
    public AuchorBean senderUserInfo;
}
