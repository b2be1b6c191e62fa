package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

/**
 * A room chat message: a user joined through a share: ShareComeClick 1 opens the sharer, 2 the clicked user.
 */
public class ChatShareJoin extends BaseChat {
    public int ShareComeClick;
    public AuchorBean mClickUser;
    public String icon;
}
