package com.bralefen.push.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Push: the anchor reached a new level. The raw push is kept so it can be saved and shown later.
 */
public class PushAnchorLevelUpBean extends BasePushMessage implements Serializable {
    public transient JSONObject mPushJson;
    public String selfId;
    public int level;
    public String text;
    /** The anchor's charm reached the link level: linking is open to it. */
    public boolean charm_linked;
    public int charmlevel;

    public void parseField(JSONObject json) {
        mPushJson = json;
        selfId = json.optString("selfId");
        level = json.optInt("level");
        text = json.optString("text");
        charm_linked = json.optBoolean("charm_linked");
        charmlevel = json.optInt("charmlevel");
    }
}
