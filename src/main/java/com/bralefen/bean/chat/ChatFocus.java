package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

/**
 * A user followed the anchor.
 */
public class ChatFocus extends BaseChat {
    public AuchorBean mFollowing;
}
