package com.bralefen.pk.competition.utils;

import android.app.Activity;
import android.content.Context;

import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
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

    /** The PK competition (the PK ranking page), opened over the anchor's room from the play menu. */
    public static void showCompetition(Context context) {
        if (context instanceof Activity) {
            JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.pkRankUrl);
            inner.setUserId(UserUtilsLite.getUserId());
            inner.setShowTitle(false);
            inner.launch((Activity) context);
        }
    }

    public static void onInviteConfirm() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pk_competition_invite_confirm");
    }
}
