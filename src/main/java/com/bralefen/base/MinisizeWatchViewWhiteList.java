package com.bralefen.base;

import android.content.Context;

import com.bralefen.manager.PreferenceManagerLite;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The pages over which the minimised live window may stay, as the cloud settings list them.
 */
public class MinisizeWatchViewWhiteList {
    private static final MinisizeWatchViewWhiteList INSTANCE = new MinisizeWatchViewWhiteList();

    private final Set<String> pages = new HashSet<>();

    public static MinisizeWatchViewWhiteList getInstance() {
        return INSTANCE;
    }

    public synchronized void load(Context context) {
        pages.clear();
        String list = PreferenceManagerLite.getString("minisize_watch_white_list");
        if (!list.isEmpty()) {
            pages.addAll(Arrays.asList(list.split(",")));
        }
    }
}
