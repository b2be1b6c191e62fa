package com.bralefen.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The knight group of a user shown beside the user's name in the chat: the group's name and its
 * level icon and colour.
 */
public class KnightBean implements java.io.Serializable {
    public String clubName;
    public String levelIcon;
    public String levelIconColor;

    /**
     * The "knight" object of a reply's data, as ChatJsonUtils reads it from a message; null when
     * the data is empty, not JSON or holds no knight.
     */
    public static KnightBean parseFromResponse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject knightObj = new JSONObject(data).optJSONObject("knight");
            if (knightObj == null) {
                return null;
            }
            KnightBean knight = new KnightBean();
            knight.clubName = knightObj.optString("clubName");
            knight.levelIcon = knightObj.optString("levelIcon");
            knight.levelIconColor = knightObj.optString("levelIconColor");
            return knight;
        } catch (Exception e) {
            return null;
        }
    }
}
