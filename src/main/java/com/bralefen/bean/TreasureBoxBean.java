package com.bralefen.bean;

/**
 * The share treasure box: how many keys of each kind the user holds. Also posted on the app's bus
 * when new box data came in.
 */
public class TreasureBoxBean {
    public int golden;
    public int silver;
    public int copper;

    /** The server's answer around the keys. */
    public static class TreasureBoxWrapperBean {
        public TreasureBoxBean keys;
    }
}
