package com.bralefen.bean;

import java.util.List;

/** The achievements and medals a user's page shows: each an image. */
public class AchievementMedalListBean {
    public List<Medal> list;

    public static class Medal {
        public String name;
        public String icon;
    }
}
