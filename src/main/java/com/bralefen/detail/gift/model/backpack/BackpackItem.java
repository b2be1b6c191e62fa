package com.bralefen.detail.gift.model.backpack;

/**
 * One kind of item in the user's backpack: its id, name, icon and how many are left.
 */
public class BackpackItem {
    public String id;
    public String name;
    public String icon;
    public int num;
}
