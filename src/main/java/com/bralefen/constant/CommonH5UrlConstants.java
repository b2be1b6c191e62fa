package com.bralefen.constant;

/**
 * The web pages the app opens on its H5 host.
 */
public class CommonH5UrlConstants {
    /** The rules of the guard's hall and of the virtual PK. */
    public static final String VIRTUAL_HALL_H5_URL = "https://" + CommonHttpConstant.h5Host + "/static/virtualPk/hall.html";
    public static final String VIRTUAL_PK_URL = "https://" + CommonHttpConstant.h5Host + "/static/virtualPk/rule.html";
}
