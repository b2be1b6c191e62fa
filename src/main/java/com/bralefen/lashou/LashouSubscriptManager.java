package com.bralefen.lashou;

import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.engine.utils.JSONUtils;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.Icon_list;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity icons of the room being watched, by activity (a newer icon of one activity
 * replaces the older), and the reading of the icon lists the room's sync pull brings.
 */
public class LashouSubscriptManager {
    private static final LashouSubscriptManager INSTANCE = new LashouSubscriptManager();

    private final Map<String, Icon_list> scripts = new LinkedHashMap<>();

    public static LashouSubscriptManager getInstance() {
        return INSTANCE;
    }

    public void addScript(Icon_list script) {
        if (script != null && script.activity_id != null) {
            scripts.put(script.activity_id, script);
        }
    }

    /** Left when the room is left. */
    public void clear() {
        scripts.clear();
    }

    /** The icons of "activity_icon": {"list": [{"activity_id", "type"}, ...]}. */
    public static List<LashouSubscriptDefaultBean> parseDefaultSubscripts(MultiSyncData data, SyncValue value) throws JSONException {
        List<LashouSubscriptDefaultBean> list = new ArrayList<>();
        JSONArray items = list(value);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            LashouSubscriptDefaultBean bean = new LashouSubscriptDefaultBean();
            bean.activity_id = item.optString("activity_id");
            bean.type = item.optInt("type");
            list.add(bean);
        }
        return list;
    }

    /**
     * The icons of "activity_icon_new", drawn from templates: each keeps its icon, and the
     * manager learns it.
     */
    public static List<LashouSubscriptTangramBean> parseTangramSubscripts(MultiSyncData data, SyncValue value) throws JSONException {
        List<LashouSubscriptTangramBean> list = new ArrayList<>();
        JSONArray items = list(value);
        for (int i = 0; i < items.length(); i++) {
            Icon_list icon = JSONUtils.fromJson(Icon_list.class, items.getJSONObject(i).toString());
            if (icon == null) {
                continue;
            }
            LashouSubscriptTangramBean bean = new LashouSubscriptTangramBean();
            bean.mScriptBean = icon;
            bean.activity_id = icon.activity_id;
            bean.type = 1004;
            bean.templateUrl = icon.templateUrl;
            bean.iconData = icon.iconData;
            getInstance().addScript(icon);
            list.add(bean);
        }
        return list;
    }

    private static JSONArray list(SyncValue value) throws JSONException {
        JSONObject json = value.getData();
        if (json == null) {
            throw new JSONException("no data for " + value.getKey());
        }
        JSONArray items = json.optJSONArray("list");
        return items == null ? new JSONArray() : items;
    }
}
