package com.bralefen.pk.competition.model;

/**
 * What a PK invite asks for: its type (1 invites the anchors picked in the list), and the topic,
 * punishment and time limit (seconds) when the anchor set them.
 */
public class PKCompetitionInviteInfo {
    public int type;
    public String topic;
    public String punish;
    public int timeLimit;
}
