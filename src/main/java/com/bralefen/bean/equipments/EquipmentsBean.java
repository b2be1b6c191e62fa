package com.bralefen.bean.equipments;

import com.bralefen.bean.equipments.activity.ActivityBean;

import java.io.Serializable;

/** What a user has equipped; activity holds the event items. */
public class EquipmentsBean implements Serializable {
    public ActivityBean activity;
}
