package com.bralefen.bean.equipments.activity;

import java.io.Serializable;

/** The event items a user has equipped, for video rooms and (the _voice ones) for voice rooms. */
public class ActivityBean implements Serializable {
    public ActivityItemBean mounts;
    public ActivityItemBean border;
    public ActivityItemBean medal;
    public TitleCardBean title;
    public ActivityItemBean mounts_voice;
    public ActivityItemBean border_voice;
    public ActivityItemBean medal_voice;
    public TitleCardBean title_voice;
}
