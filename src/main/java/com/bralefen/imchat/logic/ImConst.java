package com.bralefen.imchat.logic;

/**
 * Placeholder contents of messages whose body lives elsewhere (textjson or the url fields).
 */
public class ImConst {
    public static final String TEXTJSON_CONTENT = "[消息]";
    public static final String GIFT_CONTENT = "[礼物]";
    public static final String SPECIAL_CONTENT = "[特殊消息]";
}
