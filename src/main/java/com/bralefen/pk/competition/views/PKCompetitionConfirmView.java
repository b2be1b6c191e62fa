package com.bralefen.pk.competition.views;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The PK topic and punishment confirm panel; it keeps the last topic and punishment a PK set, so
 * the next PK offers them again.
 */
public class PKCompetitionConfirmView {
    public static void saveTopicAndPunish(String topic, String punish) {
        PreferenceManagerLite.putString("pk_competition_topic", topic == null ? "" : topic);
        PreferenceManagerLite.putString("pk_competition_punish", punish == null ? "" : punish);
    }
}
