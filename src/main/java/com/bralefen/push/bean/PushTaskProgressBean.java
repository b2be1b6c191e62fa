package com.bralefen.push.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The anchor's task progress.
 */
public class PushTaskProgressBean extends BasePushMessage {
    /** 2: the anchor's own task (the push's "subtype": its "type" is the push's, 93). */
    @SerializedName("subtype")
    public int type;
    public int finish;
    public int limit;
}
