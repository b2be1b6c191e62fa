package com.qihoo.qchat.model;

import org.json.JSONObject;

/** A message that can be opened once: how often it was. */
public class BurstMessageBody extends MessageBody {
    int clickCount;

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        return new JSONObject().put("clicks", clickCount);
    }

    @Override
    void read(JSONObject json) {
        clickCount = json.optInt("clicks");
    }
}
