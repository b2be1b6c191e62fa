package com.bralefen.push.bean;

/**
 * A user's level went up.
 */
public class PushUserLevelBean extends BasePushMessage {

}
