package com.bralefen.push.bean;

/**
 * A link (lianmai) push of a room: mType 54 is the current link state, 74 its end.
 */
public class PushLianmaiBean extends BasePushMessage {
}
