package com.bralefen.virtualimage.info;

/**
 * A wear the virtual-image mall sells: its id, name, icon and price.
 */
public class VirtualGoodsInfo {
    public String goods_id;
    public String name;
    public String icon;
    public long price;
}
