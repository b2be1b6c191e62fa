package com.bralefen.bean.equipments.activity;

/** An event title card: an item with its text. */
public class TitleCardBean extends ActivityItemBean {
    public String text;
}
