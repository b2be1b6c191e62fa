package com.bralefen.gesturemagic.manager;

import com.alibaba.fastjson.JSON;
import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.live.faceu.FaceuListManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture magic effects: their categories in the effect list the app keeps (FaceuListManager),
 * under "gesture".
 */
public class GestureManager {
    private static final GestureManager INSTANCE = new GestureManager();

    public static GestureManager getInstance() {
        return INSTANCE;
    }

    /** The kept list's gesture categories; empty before the list was fetched. */
    public List<FenleiArr> getGestureList() {
        String list = FaceuListManager.getFaceuList();
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            String gestures = new JSONObject(list).optString("gesture", "[]");
            List<FenleiArr> parsed = JSON.parseArray(gestures, FenleiArr.class);
            return parsed == null ? new ArrayList<>() : parsed;
        } catch (org.json.JSONException e) {
            return new ArrayList<>();
        }
    }
}
