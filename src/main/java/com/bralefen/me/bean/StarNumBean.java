package com.bralefen.me.bean;

/** How many stars the user has, as the "me" page's loader hands it on. */
public class StarNumBean {
    public int num;
}
