package com.bralefen.fansgroup.bean;

/**
 * The fans group's task of the anchor as the room's sync pull gives it ("club_task_target"): how
 * far it is and its target.
 */
public class ClubMissionProgressBean {
    public long current;
    public long target;
}
