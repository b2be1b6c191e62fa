package com.bralefen.wallet.bean;

/**
 * An anchor's wallet as the room shows it: the anchor, the day counted and the income of that day.
 */
public class PocketBean {
    public String uid;
    public String datetime;
    public long income;
    /** The anchor's place in the rank of the moment. */
    public int moment_rank;

    public long getIncome() {
        return income;
    }
}
