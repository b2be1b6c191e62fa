package com.bralefen.pk.competition.model;

/**
 * The PK options the anchor picked: topic, punishment and time limit (seconds).
 */
public class PKCompetitionOptions {
    public String topic;
    public String punish;
    public int timeLimit;
}
