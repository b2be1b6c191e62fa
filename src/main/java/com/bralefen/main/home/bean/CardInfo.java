package com.bralefen.main.home.bean;

import java.io.Serializable;

/**
 * A banner card of a channel: its picture and where a tap leads.
 */
public class CardInfo implements Serializable {
    public String id;
    public String image;
    public String title;
    public String url;
}
