package com.bralefen.imchat.logic;

/**
 * Texts the chat and list pages share.
 */
public class ImConst {
    public static final String NET_ERROR_TIP = "网络不给力，请稍后再试";
}
