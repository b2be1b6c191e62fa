package com.bralefen.fansgroup.bean;

/**
 * The answer to joining or renewing a fans group with coins.
 */
public class JoinClubBean {
    /** The coins left in the wallet. */
    public long balance;
    /** Seconds; the membership runs until then. */
    public long expire_time;
    public int level;
    public String toast;
}
