package com.bralefen.bean;

import java.io.Serializable;

/** The knight group a user belongs to, shown before the name in the chat. */
public class KnightBean implements Serializable {
    public String clubName;
    public String levelIcon;
    public String levelIconColor;
}
