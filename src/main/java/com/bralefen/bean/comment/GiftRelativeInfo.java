package com.bralefen.bean.comment;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;

/**
 * What goes with one sending of a gift: its repeat (combo) id and count, virtual images, display ratio and time, property.
 */
public class GiftRelativeInfo {
    public String repeatId;
    public String virtualimage;
    public String user_image;
    public String recVimage;
    public int repeatNum;
    public int ktv;
    public String pointArray;
    public float displayRatio = 1.0f;
    public long displayTime;
    public GiftPropertyBean property;
    public GiftCustomRepeatBean customRepeat;
    public int effect_repeat_num;
    public int effect_repeat_type;
    public VirtualPKInfo virtualFight;

    /** Relative info for a gift that came without one: a single sending with an empty property. */
    public static GiftRelativeInfo createCompatible() {
        GiftRelativeInfo info = new GiftRelativeInfo();
        info.repeatNum = 1;
        info.property = new GiftPropertyBean();
        info.property.property_android = new GiftPropertyAndroid();
        return info;
    }
}
