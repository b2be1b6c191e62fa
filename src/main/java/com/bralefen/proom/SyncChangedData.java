package com.bralefen.proom;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What a party room's sync batch changed, worked out off the main thread: the kind of change (1: the whole
 * layout is rebuilt), the data keys changed, whether the users changed, and the H5 data it carried.
 */
public class SyncChangedData {
    private int type;
    private final List<String> keys = new ArrayList<>();
    private boolean userChanged;
    private JSONObject data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addKey(String key) {
        keys.add(key);
    }

    public List<String> getKeys() {
        return keys;
    }

    public boolean hasUserChanged() {
        return userChanged;
    }

    public void setUserChanged(boolean userChanged) {
        this.userChanged = userChanged;
    }

    public boolean hasData() {
        return data != null;
    }

    public JSONObject getData() {
        return data;
    }

    /** The data of a key that goes on to the H5 layer. */
    public void putData(String key, JSONObject value) {
        if (data == null) {
            data = new JSONObject();
        }
        try {
            data.put(key, value);
        } catch (org.json.JSONException ignored) {
        }
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
