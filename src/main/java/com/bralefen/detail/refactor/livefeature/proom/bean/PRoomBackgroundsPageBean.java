package com.bralefen.detail.refactor.livefeature.proom.bean;

import java.util.List;

/**
 * One page of the background chooser: its tab title and its backgrounds.
 */
public class PRoomBackgroundsPageBean {
    private String title;
    private List<PRoomBackgroundBean> backgrounds;

    public String getTitle() {
        return title;
    }

    public List<PRoomBackgroundBean> getBackgrounds() {
        return backgrounds;
    }
}
