package com.bralefen.lashou.bean;

import com.bralefen.bean.chat.BaseChat;

/**
 * The tip of a room activity.
 */
public class LiveCustomActivityTipBean extends BaseChat {

}
