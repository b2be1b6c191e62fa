/*
 * Measures how long a tapped live feed takes to show its first video frame and reports that time.
 * A lazily created process-wide singleton keeps the tapped feed's relate id, sn, elapsed time and
 * login state from recordFeedEnter; reportLiveEnter, called on the first frame, sends the elapsed
 * milliseconds to analytics and to the warning report service only when the ids match and login
 * state is unchanged. Both reportLiveEnter and reset clear the record.
 */
package com.bralefen.detail;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;

public class WatchEventHelper {
    private static WatchEventHelper instance;
    private String feedRelateId;
    private String feedSn;
    private long enterTime;
    private boolean wasLoggedIn;

    private WatchEventHelper() {

    }

    private void clearState() {
        feedRelateId = null;
        feedSn = null;
        enterTime = 0;
    }

    /**
     * Synchronized so concurrent first calls can't create two instances.
     */
    public static synchronized WatchEventHelper getInstance() {
        if (instance == null) {
            instance = new WatchEventHelper();
        }
        return instance;
    }

    public void reset() {
        clearState();
    }

    public void recordFeedEnter(BaseFeed feed) {
        // Non-live feeds are ignored and leave any earlier record in place.
        if (feed instanceof LiveFeed) {
            feedRelateId = feed.relateid;
            feedSn = ((LiveFeed) feed).getSn();
            enterTime = SystemClock.elapsedRealtime();
            wasLoggedIn = UserUtilsLite.isLogin();
        }
    }

    public void reportLiveEnter(String relateid, String sn) {
        if (enterTime > 0 && !TextUtils.isEmpty(feedRelateId) && !TextUtils.isEmpty(feedSn) &&
                // 当前进入的视频应当和最后一次点击的视频相同
                TextUtils.equals(relateid, feedRelateId) && TextUtils.equals(feedSn, sn) &&
                // 和此前登录状态的切换
                (wasLoggedIn == UserUtilsLite.isLogin())) {
            // e.g. a feed recorded at elapsed 5000 ms with its first frame at 6200 ms reports 1200
            // ms.
            long timeInMS = SystemClock.elapsedRealtime() - enterTime;
            EventAgentWrapper.onLiveEnterTimeEvent(AppEnvLite.getContext(), sn, timeInMS);
            WarningReportService.Companion.reportLiveEnterTime(relateid, sn, timeInMS);
        }
        // Cleared even when nothing matched, so each recorded tap yields at most one report.
        clearState();
    }
}
