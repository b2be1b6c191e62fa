package com.bralefen.push.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A user's level went up.
 */
public class PushUserLevelBean extends BasePushMessage {
    /** 2: the user's own level (the push's "subtype": its "type" is the push's, 36). */
    @SerializedName("subtype")
    public int type;
    public int level;
}
