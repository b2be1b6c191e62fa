package com.bralefen.bean;

import java.io.Serializable;

/**
 * A user's nobility: its level, and whether the noble is online as a mystery man (hidden level).
 */
public class NobleBean implements Serializable {
    public int level;
    public boolean mystery_online;
}
