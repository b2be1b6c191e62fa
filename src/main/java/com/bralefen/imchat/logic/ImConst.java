package com.bralefen.imchat.logic;

/**
 * Texts of the private messages.
 */
public class ImConst {
    public static final String NO_NETWORK_TIP = "网络不可用，请检查网络设置";
}
