package com.prinono.zego.bean;

import com.bralefen.giftnew.manager.FilterBean;

import java.util.ArrayList;

/**
 * The room's "gift_extra_config" sync value: the anchor's changes to the gift list, as the filter applies them.
 */
public class GiftExtraConfig {
    public ArrayList<FilterBean.Item> list = new ArrayList<>();
}
