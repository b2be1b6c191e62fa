package com.bralefen.bean;

/**
 * The "buttonStatus" sync value of a room: "1" shows the shop button.
 */
public class ButtonStatusBean {
    public String shopButton;
}
