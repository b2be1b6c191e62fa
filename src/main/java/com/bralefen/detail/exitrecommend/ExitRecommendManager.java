package com.bralefen.detail.exitrecommend;

import com.bralefen.manager.PreferenceManagerLite;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Whether leaving a room first offers other rooms: once a day, counted from the day it was last
 * offered.
 */
public class ExitRecommendManager {
    private static final String KEY_SHOWN_DAY = "exit_recommend_shown_day";
    private static final ExitRecommendManager INSTANCE = new ExitRecommendManager();

    public static ExitRecommendManager getInstance() {
        return INSTANCE;
    }

    public boolean canShow() {
        return PreferenceManagerLite.getLong(KEY_SHOWN_DAY, 0) != today();
    }

    /**
     * The offer of today is used up.
     */
    public void clear() {
        PreferenceManagerLite.putLong(KEY_SHOWN_DAY, today());
    }

    private static long today() {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }
}
