/*
 * Holds the property block of one gift sending, with the Android settings nested in
 * property_android; GiftBean and GiftRelativeInfo read it to decide buff and effect display.
 */
package com.bralefen.bean.comment;

import android.text.TextUtils;

import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * The property block of a sent gift: repeat, effect and buff settings, with the Android part.
 */
public class GiftPropertyBean {
    public int repeatGift;
    public int effectGift;
    public int privilege;
    public int effectPngGift;
    public String desctop;
    public String descexp;
    public String desc;
    public String packname;
    public int level;
    public String level_icon;
    public String buff_type;
    public int buff_time;
    public float buff_ratio;
    public GiftEffectModel buff_effect;
    public int business_id;
    public int repeat_gift_num;
    public String repeat_gift_name;
    public int skin_index;
    public int labalGift;
    public String pic;
    public int duration;
    public int is_only_effect;
    public GiftPropertyAndroid property_android;

    public boolean isBuffGift() {
        // Any non-empty buff_type makes this a buff gift; null or an empty string does not,
        // whatever buff_time or buff_ratio hold.
        return !TextUtils.isEmpty(buff_type);
    }
}
