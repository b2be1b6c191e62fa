package com.bralefen.lashou.bean;

import com.bralefen.bean.chat.BaseChat;

/**
 * A room chat message (type 269) that adds an activity icon to the room's subscripts.
 */
public class LashouActivityBean extends BaseChat {
    public LashouSubscriptDefaultBean mScriptBean;
}
