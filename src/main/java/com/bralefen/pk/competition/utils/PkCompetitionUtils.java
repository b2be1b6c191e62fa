package com.bralefen.pk.competition.utils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.statistics.EventAgentWrapper;

/**
 * Helpers of the PK competition: a PK's time limit as people read it, and the count of confirmed
 * invites.
 */
public class PkCompetitionUtils {
    /** "5分钟" for 300 s; seconds left over are shown as well ("1分30秒"). */
    public static String formatTimeLimit(int seconds) {
        int minutes = seconds / 60;
        int rest = seconds % 60;
        if (rest == 0) {
            return AppEnvLite.getContext().getString(R.string.pk_time_limit_minutes, minutes);
        }
        return AppEnvLite.getContext().getString(R.string.pk_time_limit_minutes_seconds, minutes, rest);
    }

    public static void onInviteConfirm() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pk_competition_invite_confirm");
    }
}
