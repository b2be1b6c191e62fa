package com.bralefen.bean;

import java.io.Serializable;

/**
 * A party room as a list shows it: its name, its owner's avatar, its watchers and the live it runs.
 */
public class AnchorProomBean implements Serializable {
    public String prid;
    public String prname;
    public String avatar;
    public long watches;
    public String liveid;
}
