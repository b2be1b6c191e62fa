package com.bralefen.lashou.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A push (type 269 or 270) that adds an activity, or its icon, to the room's subscripts.
 */
public class LashouPushActivityBean extends BasePushMessage {
    public LashouSubscriptDefaultBean mScriptBean;
}
