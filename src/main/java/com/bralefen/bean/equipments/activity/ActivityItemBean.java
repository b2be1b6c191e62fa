package com.bralefen.bean.equipments.activity;

import java.io.Serializable;

/** One event item (mount, border, medal): its id and picture. */
public class ActivityItemBean implements Serializable {
    public String id;
    public String url;
}
