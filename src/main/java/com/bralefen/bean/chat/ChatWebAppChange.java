package com.bralefen.bean.chat;

/**
 * The room's web plug-in changed.
 */
public class ChatWebAppChange extends BaseChat {
    public String loadUrl;
}
