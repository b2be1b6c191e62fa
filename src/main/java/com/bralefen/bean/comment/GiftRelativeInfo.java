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

    /** No property came with the gift. */
    public boolean isEmpty() {
        return property == null || property.property_android == null;
    }

    /** The gift plays a full-screen effect (a picture, png frames, webm, mp4 or 3D) rather than the combo banner. */
    public boolean isSupportEffectGift() {
        GiftPropertyAndroid a = property == null ? null : property.property_android;
        return a != null && (a.effectGift == 1 || a.effectPngGift == 1 || a.effectWebmGift == 1
                || a.effectH264Gift == 1 || a.effect3DGift == 1);
    }

    /** The gift belongs to a combo of repeated sendings (it has a repeat id). */
    public boolean isSupportRepeatSendGift() {
        return repeatId != null && !repeatId.isEmpty();
    }

    /** Relative info for a gift that came without one: a single sending with an empty property. */
    public static GiftRelativeInfo createCompatible() {
        GiftRelativeInfo info = new GiftRelativeInfo();
        info.repeatNum = 1;
        info.property = new GiftPropertyBean();
        info.property.property_android = new GiftPropertyAndroid();
        return info;
    }
}
