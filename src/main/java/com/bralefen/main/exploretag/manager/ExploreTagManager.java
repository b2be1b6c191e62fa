/*
 * Supplies the square's category tabs, parsed from JSON saved in the preferences under
 * explore_tags, or a fixed list of four when nothing usable is saved. preload fetches the list
 * from the server, saves the raw array when it differs and posts a TitleCategoryChangeBean built
 * from a fresh read. Every getCategories call parses the preferences again, so each caller gets
 * new beans.
 */
package com.bralefen.main.exploretag.manager;

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home square's category tabs: the server's list, kept in the preferences, or the built-in
 * one before the server has answered.
 */
public class ExploreTagManager {
    private static final String KEY = "explore_tags";
    private static final ExploreTagManager INSTANCE = new ExploreTagManager();
    private static boolean showing;

    public static ExploreTagManager getInstance() {
        return INSTANCE;
    }

    public static void init() {
        preload();
    }

    public static void setShowing(boolean show) {
        showing = show;
    }

    public static boolean isShowing() {
        return showing;
    }

    private static List<TitleCategoryBean> defaults() {
        List<TitleCategoryBean> list = new ArrayList<>();
        list.add(new TitleCategoryBean("关注", "focus"));
        list.add(new TitleCategoryBean("热门", "hot"));
        list.add(new TitleCategoryBean("同城", "local_city"));
        list.add(new TitleCategoryBean("最新", "latest"));
        return list;
    }

    /**
     * Keeps, in array order, the entries that are objects with a non-empty rank_name; a missing
     * name becomes an empty string. For example, [{"name":"A","rank_name":"a"},{"name":"B"}] gives
     * one bean, and a null array gives an empty list.
     */
    static List<TitleCategoryBean> parse(JSONArray array) {
        List<TitleCategoryBean> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && o.optString("rank_name").length() > 0) {
                list.add(new TitleCategoryBean(o.optString("name"), o.optString("rank_name")));
            }
        }
        return list;
    }

    /** The tabs, each a new bean, in order. */
    public static List<TitleCategoryBean> getCategories() {
        String saved = PreferenceManagerLite.getString(KEY);
        List<TitleCategoryBean> list = null;
        try {
            // Unreadable JSON is swallowed and treated as if nothing were saved.
            list = saved == null || saved.isEmpty() ? null : parse(new JSONArray(saved));
        } catch (Exception ignore) {
        }
        // An empty parse also falls back to the defaults, so the result is never empty.
        List<TitleCategoryBean> result = list == null || list.isEmpty() ? defaults() : list;
        for (int i = 0; i < result.size(); i++) {
            // Each bean's position is set to its index in the returned list.
            result.get(i).position = i;
        }
        return result;
    }

    public static List<TitleCategoryBean> getCategoryBeans() {
        return getCategories();
    }

    /** Asks the server for the tabs; a list that differs is kept and handed to the square. */
    public static void preload() {
        HttpClient.addRequest(new JsonRequest(HttpConstant.TitleCategory.allUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                JSONArray array = data == null ? null : data.optJSONArray("list");
                List<TitleCategoryBean> list = parse(array);
                // Returns without saving when the server gave no usable tabs, or when the tabs
                // equal the current ones and the raw array text matches what is saved. A non-empty
                // list means the array was non-null.
                if (list.isEmpty() || list.equals(getCategories()) && array.toString().equals(PreferenceManagerLite.getString(KEY))) {
                    return;
                }
                // The raw array is saved rather than the parsed beans, so getCategories parses it
                // again and drops bad entries again.
                PreferenceManagerLite.putString(KEY, array.toString());
                // The event carries a fresh read of the preferences just written.
                EventBusManager.getInstance().getEventBus().post(new ExploreTagManagerActivity.TitleCategoryChangeBean(getCategories()));
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        }));
    }

    public String getTagName(String rankName) {
        // Returns the name of the first tab with this rank_name, or an empty string when none
        // matches; each call parses the saved list again.
        for (TitleCategoryBean bean : getCategories()) {
            if (bean.rank_name.equals(rankName)) {
                return bean.name;
            }
        }
        return "";
    }

    public String getTagId(String rankName) {
        // Null becomes an empty string; any other value comes back unchanged.
        return rankName == null ? "" : rankName;
    }
}
