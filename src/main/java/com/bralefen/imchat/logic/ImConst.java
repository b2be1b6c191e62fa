package com.bralefen.imchat.logic;

/**
 * Texts the chat and list pages share, and placeholder contents of messages whose body lives elsewhere
 * (textjson or the url fields).
 */
public class ImConst {
    public static final String TEXTJSON_CONTENT = "[消息]";
    public static final String GIFT_CONTENT = "[礼物]";
    public static final String SPECIAL_CONTENT = "[特殊消息]";
    public static final String NET_ERROR_TIP = "网络不给力，请稍后再试";
    public static final String NO_NETWORK_TIP = "网络不可用，请检查网络设置";
}
