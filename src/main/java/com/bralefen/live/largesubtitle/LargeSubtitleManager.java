/*
 * Tracks whether the large subtitle is shown and forwards show and hide requests to a callback,
 * ignoring repeats so each state change reaches the callback once. Showing also records a
 * statistics event. After clearCallback, neither call changes state, so the flag stays at its last
 * value.
 */
package com.bralefen.live.largesubtitle;

import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.LivingLog;

public class LargeSubtitleManager {

    //是否显示大字幕
    private boolean isSubtitleShown = false;

    private LargeSubtitleCallback callback;

    public LargeSubtitleManager(LargeSubtitleCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        callback = null;
    }

    public boolean isSubtitleShown() {
        return isSubtitleShown;
    }

    public void showLargeSubtitle() {
        LivingLog.debug("LargeSubtitleManager", "onSlipRight:isLargeSubtitleShow:" + isSubtitleShown);
        // Showing only happens from the hidden state. With a null callback the flag stays false,
        // so a later call can still show the subtitle.
        if (!isSubtitleShown && callback != null) {
            EventAgentWrapper.onShowLiveLargeSubtitle(AppEnvLite.getContext());
            callback.onShowSubtitle();
            isSubtitleShown = true;
        }
    }

    public void hideLargeSubtitle() {
        LivingLog.debug("LargeSubtitleManager", "onSlipLeft:isLargeSubtitleShow:" + isSubtitleShown);

        if (isSubtitleShown) {
            // With no callback the flag stays true, so the subtitle is still reported as shown.
            if (callback != null) {
                callback.onHideSubtitle();
                isSubtitleShown = false;
            }
        }
    }
}
