package com.bralefen.push.bean;

/**
 * A user's level went up.
 */
public class PushUserLevelBean extends BasePushMessage {
    /** 2: the user's own level. */
    public int type;
    public int level;
}
