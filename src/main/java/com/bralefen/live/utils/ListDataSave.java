/*
 * Stores the recently used voice-room backgrounds as one JSON array string in a private
 * preferences file. addBackground reads the list, removes every entry with the new bean's id, puts
 * the bean first and trims the list to MAX before writing it back with apply.
 */
package com.bralefen.live.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the voice-room backgrounds the anchor used, newest first, in the app's preferences.
 */
public class ListDataSave {
    private static final String PREFS = "live_background_list";
    private static final String KEY = "list";
    private static final int MAX = 10;

    public static List<PRoomBackgroundBean> getBackgrounds(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        // If nothing is stored, or the JSON parses to null, a new empty list is returned, which
        // the caller may change.
        List<PRoomBackgroundBean> list = json == null ? null : JSON.parseArray(json, PRoomBackgroundBean.class);
        return list == null ? new ArrayList<>() : list;
    }

    public static void addBackground(Context context, PRoomBackgroundBean bean) {
        if (bean == null) {
            return;
        }
        List<PRoomBackgroundBean> list = getBackgrounds(context);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (java.util.Objects.equals(list.get(i).getId(), bean.getId())) {
                list.remove(i);
            }
        }
        list.add(0, bean);
        // For example, with ten stored and a new id the list holds eleven, and the last (oldest)
        // entry is dropped.
        while (list.size() > MAX) {
            list.remove(list.size() - 1);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, JSON.toJSONString(list)).apply();
    }
}
