package com.bralefen.lashou.bean;

import com.bralefen.bean.chat.BaseChat;
import com.prinono.zego.bean.Icon_list;

/**
 * A room chat message (type 265) carrying an activity icon the room shows.
 */
public class LiveCustomActivityBean extends BaseChat {
    public Icon_list mScriptBean;
}
