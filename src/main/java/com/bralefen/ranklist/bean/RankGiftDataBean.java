package com.bralefen.ranklist.bean;

import com.bralefen.bean.AuchorBean;

import java.util.List;

/** The users who sent an anchor the most, best first. */
public class RankGiftDataBean {
    public List<Item> rank;

    public static class Item {
        public AuchorBean user;
        public long score;
    }
}
