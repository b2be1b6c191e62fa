/*
 * Holds the Android-side settings of a gift's property as public fields, most of them int flags,
 * with three GiftPropertyEffect entries for the effect files and a preview model. Each of the
 * three checks reads a single flag, and only the exact value 1 counts, so 0 or any other number
 * means off.
 */
package com.bralefen.bean.comment;

import com.bralefen.detail.gift.model.GiftEffectModel;

import java.util.ArrayList;

/**
 * The Android part of a gift property: which kind of effect it plays, its world-gift banner, buff and guard settings,
 * and its effect files.
 */
public class GiftPropertyAndroid {
    public int graffitiGift;
    public int repeatGift;
    public int faceuGift;
    public String faceuRepeatNum;
    public int effectGift;
    public int interactiveGift;
    public int business_id;
    public int repeat_gift_num;
    public String repeat_gift_name;
    public int ugly_time;
    public int penalty;
    public int un_penalty;
    public int privilege;
    public String action;
    public int effectPngGift;
    public int effectWebmGift;
    public int effectH264Gift;
    public int effect3DGift;
    public int effectVirtualGift;
    public int effectVirtualGiftPublic;
    public String rand_pic;
    public int isWorldGift;
    public String worldDesc;
    public String worldHeadIcon;
    public String worldBackground;
    public String worldIcon;
    public String worldTitle;
    public String worldDuration;
    public String screenshottime;
    /**
     * A buff is only described by these fields here; GiftPropertyBean decides isBuffGift from its
     * own buff_type, not from this one.
     */
    public String buff_type;
    public float buff_ratio;
    public int buff_time;
    public int labalGift;
    public int duration;
    public String pic;
    public String desctop;
    public String desc;
    public int level;
    public String tagImage;
    public String click_toast;
    public String activity_gift;
    public String new_guard_action;
    public String activity_skip_toast;
    public int is_new_guard;
    public int new_guard_life;
    public int new_guard_level;
    public int guard_show_space;
    public int is_user_image;
    public ArrayList<String> rand_pics;
    public GiftEffectModel preview;
    /**
     * Each effect entry can become a GiftEffectModel through toEffectModel, which copies its
     * version, extension, url and md5.
     */
    public GiftPropertyEffect effect;
    public GiftPropertyEffect effectWebm;
    public GiftPropertyEffect effectH264;

    public boolean isFaceU() {
        return faceuGift == 1;
    }

    /** Puts a face effect on the receiving anchor for ugly_time seconds. */
    public boolean isPenaltyGift() {
        return penalty == 1;
    }

    /** Ends a running penalty. */
    public boolean isUnPenaltyGift() {
        return un_penalty == 1;
    }
}
