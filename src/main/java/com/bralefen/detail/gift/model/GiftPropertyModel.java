/*
 * Holds one gift's property as the gift list delivers it and answers the panel's questions through
 * small flag tests. toPropertyBean turns it into the GiftPropertyBean that a sent gift carries,
 * with an Android part holding the effect flags and the first file of each effect list, which is
 * what RenderGiftInfo reads to choose mp4, frame or png. As a Parcelable it writes its ints,
 * floats, longs, strings, the buff effect and the three effect lists, and the Parcel constructor
 * must read them back in exactly that order.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * The property of a gift in the gift list: which effect it plays, who may send it (level, club, noble, welfare),
 * buff, PK-free and repeat settings, toasts and its effect files. Flags are 1 for on.
 */
public class GiftPropertyModel implements Parcelable {
    public int repeatGift;
    public int faceuGift;
    public int effectGift;
    public int effect3DGift;
    public int effectVirtualGift;
    public int effectPngGift;
    public int effectWebmGift;
    public int effectH264Gift;
    public int interactiveGift;
    public int privilege;
    public int level;
    public int labalGift;
    public int is_new_guard;
    public int title_gift;
    public int lucky_bag;
    public int un_penalty;
    public int calc_welfare_number;
    public int welfare_auchor_level;
    public int club_gift;
    public int club_member_level;
    /**
     * Starts at 1.0 for an object built with the no-argument constructor; one read from a parcel
     * takes whatever value was written.
     */
    public float club_score_rate = 1.0f;
    public String knight_club_level;
    public String activity_gift;
    public String activity_id;
    public String activity_skip_toast;
    public String click_toast;
    public String not_support_toast;
    public String cooling_toast;
    public int coolingTime;
    public String tag;
    public String astro;
    public String gift_desc;
    public String gift_desc_url;
    public String scheme;
    public String buff_type;
    public float buff_ratio;
    public int buff_time;
    public int no_buff;
    public int business_id;
    public int noble_id;
    public int vote_freeze_seconds;
    public long vote_score;
    public long free_num;
    public GiftEffectModel buff_effect;
    public List<GiftEffectModel> effect;
    public List<GiftEffectModel> effectWebm;
    public List<GiftEffectModel> effectH264;

    public GiftPropertyModel() {
    }

    public String getClickToast() {
        return click_toast;
    }

    public String getNotSupportToast() {
        return not_support_toast;
    }

    public String getCoolingToast() {
        return cooling_toast;
    }

    public String getActivityId() {
        return activity_id;
    }

    public String getActivitySkipToast() {
        return activity_skip_toast;
    }

    /**
     * Never null: a missing tag reads as an empty string, so callers can compare or show it
     * without a check.
     */
    public String getTag() {
        return tag == null ? "" : tag;
    }

    public boolean isUnPenaltyGift() {
        return un_penalty == 1;
    }

    /**
     * Any non-empty knight_club_level marks a knight club gift; the level's value itself isn't
     * looked at here.
     */
    public boolean isKnightClbGift() {
        return !TextUtils.isEmpty(knight_club_level);
    }

    /** A welfare gift names the lowest anchor level it may be sent to; 0 lets every anchor have it. */
    public boolean isWelfareAllowAuchorLevel(int level) {
        // An anchor at level 5 may receive a gift with welfare_auchor_level 3 but not one with 8;
        // equal levels pass.
        return level >= welfare_auchor_level;
    }

    public boolean isFaceU() {
        return faceuGift == 1;
    }

    public boolean is3DGift() {
        return effect3DGift == 1;
    }

    public boolean isVirtualGift() {
        return effectVirtualGift == 1;
    }

    public boolean isEffectGift() {
        return effectGift == 1;
    }

    public boolean isCalcWelfareNumber() {
        return calc_welfare_number == 1;
    }

    public boolean isH264Gift() {
        return effectH264Gift == 1;
    }

    public boolean isWebmGift() {
        return effectWebmGift == 1;
    }

    public boolean isPngGift() {
        return effectPngGift == 1;
    }

    public boolean isInteractive() {
        return interactiveGift == 1;
    }

    public boolean isPrivilegeGift() {
        return privilege == 1;
    }

    public boolean isClubGift() {
        return club_gift == 1;
    }

    public boolean isActivityGift() {
        // activity_gift is a string, so only the exact text "1" counts; null or "01" gives false.
        return TextUtils.equals(activity_gift, "1");
    }

    public boolean isLabalGift() {
        return labalGift == 1;
    }

    public boolean isGuard() {
        return is_new_guard == 1;
    }

    public boolean isTitleGift() {
        return title_gift == 1;
    }

    public boolean isLuckyBagGift() {
        return lucky_bag == 1;
    }

    /** The property as a sent gift carries it, with its Android part. */
    public GiftPropertyBean toPropertyBean() {
        // Only some fields go across: the club, noble, vote and welfare settings, and the cooling
        // and not-support toasts, are not copied.
        GiftPropertyBean bean = new GiftPropertyBean();
        bean.repeatGift = repeatGift;
        bean.effectGift = effectGift;
        bean.privilege = privilege;
        bean.effectPngGift = effectPngGift;
        bean.level = level;
        bean.buff_type = buff_type;
        bean.buff_time = buff_time;
        bean.buff_ratio = buff_ratio;
        bean.buff_effect = buff_effect;
        bean.business_id = business_id;
        bean.labalGift = labalGift;
        bean.desc = gift_desc;
        GiftPropertyAndroid android = new GiftPropertyAndroid();
        android.repeatGift = repeatGift;
        android.faceuGift = faceuGift;
        android.un_penalty = un_penalty;
        android.effectGift = effectGift;
        android.effect3DGift = effect3DGift;
        android.effectVirtualGift = effectVirtualGift;
        android.effectPngGift = effectPngGift;
        android.effectWebmGift = effectWebmGift;
        android.effectH264Gift = effectH264Gift;
        android.interactiveGift = interactiveGift;
        android.privilege = privilege;
        android.level = level;
        android.labalGift = labalGift;
        android.is_new_guard = is_new_guard;
        android.business_id = business_id;
        android.buff_type = buff_type;
        android.buff_time = buff_time;
        android.buff_ratio = buff_ratio;
        android.click_toast = click_toast;
        android.activity_gift = activity_gift;
        android.activity_skip_toast = activity_skip_toast;
        // Each effect list becomes a single GiftPropertyEffect built from its first entry, so
        // later entries in a list are not carried to the sent gift.
        android.effect = toEffect(effect);
        android.effectWebm = toEffect(effectWebm);
        android.effectH264 = toEffect(effectH264);
        bean.property_android = android;
        return bean;
    }

    private static GiftPropertyEffect toEffect(List<GiftEffectModel> models) {
        // An absent list, an empty one or a null first entry all give null, which RenderGiftInfo
        // then treats as that effect kind being unavailable.
        if (models == null || models.isEmpty() || models.get(0) == null) {
            return null;
        }
        GiftEffectModel model = models.get(0);
        GiftPropertyEffect effect = new GiftPropertyEffect();
        effect.ver = model.ver;
        effect.ext = model.ext;
        effect.url = model.url;
        effect.md5 = model.md5;
        return effect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The 26 int fields go as one array whose positions are the indexes the Parcel constructor
        // reads: repeatGift is 0 and vote_freeze_seconds is 25. A new int field has to be appended
        // here and read at the next index there, or every later field shifts.
        int[] ints = {repeatGift, faceuGift, effectGift, effect3DGift, effectVirtualGift, effectPngGift, effectWebmGift,
                effectH264Gift, interactiveGift, privilege, level, labalGift, is_new_guard, title_gift, lucky_bag, un_penalty,
                calc_welfare_number, welfare_auchor_level, club_gift, club_member_level, coolingTime, buff_time, no_buff,
                business_id, noble_id, vote_freeze_seconds};
        dest.writeIntArray(ints);
        dest.writeFloat(club_score_rate);
        dest.writeFloat(buff_ratio);
        dest.writeLong(vote_score);
        dest.writeLong(free_num);
        // The 13 strings likewise travel as one array read back by position, from
        // knight_club_level at 0 to buff_type at 12; null entries come back as null.
        dest.writeStringArray(new String[]{knight_club_level, activity_gift, activity_id, activity_skip_toast, click_toast,
                not_support_toast, cooling_toast, tag, astro, gift_desc, gift_desc_url, scheme, buff_type});
        dest.writeParcelable(buff_effect, flags);
        // A null list is written as a marker that createTypedArrayList reads back as null, so an
        // absent effect list stays absent rather than becoming empty.
        dest.writeTypedList(effect);
        dest.writeTypedList(effectWebm);
        dest.writeTypedList(effectH264);
    }

    protected GiftPropertyModel(Parcel in) {
        // Reads mirror writeToParcel step for step: the int array, two floats (club_score_rate
        // then buff_ratio), two longs (vote_score then free_num), the string array, then the buff
        // effect and the three lists.
        int[] i = in.createIntArray();
        repeatGift = i[0];
        faceuGift = i[1];
        effectGift = i[2];
        effect3DGift = i[3];
        effectVirtualGift = i[4];
        effectPngGift = i[5];
        effectWebmGift = i[6];
        effectH264Gift = i[7];
        interactiveGift = i[8];
        privilege = i[9];
        level = i[10];
        labalGift = i[11];
        is_new_guard = i[12];
        title_gift = i[13];
        lucky_bag = i[14];
        un_penalty = i[15];
        calc_welfare_number = i[16];
        welfare_auchor_level = i[17];
        club_gift = i[18];
        club_member_level = i[19];
        coolingTime = i[20];
        buff_time = i[21];
        no_buff = i[22];
        business_id = i[23];
        noble_id = i[24];
        vote_freeze_seconds = i[25];
        club_score_rate = in.readFloat();
        buff_ratio = in.readFloat();
        vote_score = in.readLong();
        free_num = in.readLong();
        String[] s = in.createStringArray();
        knight_club_level = s[0];
        activity_gift = s[1];
        activity_id = s[2];
        activity_skip_toast = s[3];
        click_toast = s[4];
        not_support_toast = s[5];
        cooling_toast = s[6];
        tag = s[7];
        astro = s[8];
        gift_desc = s[9];
        gift_desc_url = s[10];
        scheme = s[11];
        buff_type = s[12];
        // The class loader of GiftEffectModel lets the parcel rebuild the buff effect from its
        // class name.
        buff_effect = in.readParcelable(GiftEffectModel.class.getClassLoader());
        effect = in.createTypedArrayList(GiftEffectModel.CREATOR);
        effectWebm = in.createTypedArrayList(GiftEffectModel.CREATOR);
        effectH264 = in.createTypedArrayList(GiftEffectModel.CREATOR);
    }

    /**
     * Lets Android rebuild the model from a parcel, such as one carried in an Intent or Bundle.
     */
    public static final Creator<GiftPropertyModel> CREATOR = new Creator<GiftPropertyModel>() {
        @Override
        public GiftPropertyModel createFromParcel(Parcel source) {
            return new GiftPropertyModel(source);
        }

        @Override
        public GiftPropertyModel[] newArray(int size) {
            return new GiftPropertyModel[size];
        }
    };
}
