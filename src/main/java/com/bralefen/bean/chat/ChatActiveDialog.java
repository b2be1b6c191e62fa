package com.bralefen.bean.chat;

import com.bralefen.push.PushActiveDialogBean;

/**
 * A room chat message carrying an activity dialog push.
 */
public class ChatActiveDialog extends BaseChat {
    public PushActiveDialogBean pushActiveDialogBean;
}
