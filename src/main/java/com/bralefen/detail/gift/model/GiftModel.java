/*
 * Represents one gift list entry: its price and display data, a subtype, and an optional property
 * model, plus client-side state such as selection, a download flag and a PK countdown value. Most
 * query methods delegate to property and return a fixed default when it is null, so callers need
 * no null checks. subtype decides the gift category, including the PK free gift, whose progress
 * field gates sending. The model is parcelled after its BaseBean parent's data and can be copied
 * into a GiftBean.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.bralefen.bean.comment.GiftBean;
import com.lidroid.xutils.BaseBean;

public class GiftModel extends BaseBean {

    /**
     * These values are compared against subtype. Subtype 5 also has a meaning, but it is tested
     * directly in isPKFreeGift.
     */
    public final static int TYPE_REDPACKET = 1;
    public final static int TYPE_GIFT = 2;
    public final static int TYPE_SUN = 3;
    public final static int TYPE_WELFARE = 4;

    /**
     * pageIndex, categoryID and selected are not written to the Parcel, so an unparcelled copy
     * carries their declared defaults.
     */
    public int pageIndex = 0;
    public String categoryID = "";

    public int progress = 0; // 用于PK倒计时信息

    public int bgId = 0;
    public String giftid = "";
    public String giftname;
    public long amount;
    public int quanmaiSize = 1;
    @Expose
    public long tempPay;
    public String icon;
    public String pic;
    public String content;
    public String platform;
    public int ordernum;
    public boolean is_show;
    public String addtime;
    public String modtime;
    public long discount;
    public int subtype;

    public GiftPropertyModel property;

    public boolean downloading = false;
    private boolean selected;
    public String get_extra;

    public String check_version;

    public long mission_id;

    public GiftModel() {
    }

    public String getClickToast() {
        return property == null ? null : property.getClickToast();
    }

    public String getGiftDescUrl() {
        // Returns null both when property is missing and when gift_desc_url is empty, so callers
        // only need to test for null.
        if (property != null && !TextUtils.isEmpty(property.gift_desc_url)) {
            return property.gift_desc_url;
        }
        return null;
    }

    public boolean isBuffGift() {
        // A gift counts as a buff gift whenever buff_type is non-empty, whatever its value.
        return property != null && !TextUtils.isEmpty(property.buff_type);
    }

    public boolean isNoBuffGift() {
        return property != null && property.no_buff == 1;
    }

    /**
     *
     * @return 是否支持连送
     */
    public boolean isSupportRepeatSendGift(){
        // Only the value 1 enables repeat sending; any other repeatGift value counts as
        // unsupported.
        return property != null && property.repeatGift == 1;
    }

    public boolean isUnPenaltyGift() {
        return property != null && property.isUnPenaltyGift();
    }

    /**
     *
     * @return 是否是骑士团礼物
     */
    public boolean isKnightClubGift() {
        return property != null && property.isKnightClbGift();
    }

    public String getGiftDesc() {
        if (property != null && !TextUtils.isEmpty(property.gift_desc)) {
            return property.gift_desc;
        }
        return null;
    }

    public boolean hasGiftDesc() {
        return property != null && !TextUtils.isEmpty(property.gift_desc);
    }

    public String getNotSupportToast() {
        return property == null ? null : property.getNotSupportToast();
    }

    public int getCoolingTime() {
        return property == null ? 0 : property.coolingTime;
    }

    public String getCoolingToast() {
        return property == null ? null : property.getCoolingToast();
    }

    public String getActivityId() {
        return property == null ? null : property.getActivityId();
    }

    public String getActivitySkipToast() {
        return property == null ? null : property.getActivitySkipToast();
    }

    /**
     * Unlike most getters here, this falls back to an empty string rather than null.
     */
    public String getTag() {
        return property == null ? "" : property.getTag();
    }

    public float getClubScoreRate() {
        // Defaults to 1.0f, not 0, when property is missing.
        return property == null ? 1.0f : property.club_score_rate;
    }

    public int getMinClubMemberLevel() {
        return property == null ? 0 : property.club_member_level;
    }

    public int getMinKnightClubMemberLevel() {
        try {
            // knight_club_level is a string. A null or non-numeric value makes parseInt throw, and
            // the catch turns that into 0. Example: "3" gives 3, "abc" gives 0.
            return property == null ? 0 : Integer.parseInt(property.knight_club_level);
        } catch (Throwable throwable) {
            return 0;
        }
    }

    public boolean isRedPacket() {
        return subtype == TYPE_REDPACKET;
    }

    public boolean isGift() {
        // Anything that is not a sun gift, red packet or welfare gift counts as a gift, including
        // subtype 5 and unknown subtypes such as 0.
        return !(isSunGift() || isRedPacket() || isWelfare());
    }

    public boolean isSunGift() {
        return subtype == TYPE_SUN;
    }


    public boolean isWelfare() {
        return subtype == TYPE_WELFARE;
    }

    public boolean isWelfareAllowAuchorLevel(int level) {
        // Without a property, every level is allowed.
        return property != null ? property.isWelfareAllowAuchorLevel(level) : true;
    }

    public boolean isFaceU() {
        return property == null ? false : property.isFaceU();
    }

    public boolean is3DGift() {
        return property == null ? false : property.is3DGift();
    }

    public boolean isVirtualGift() {
        return property == null ? false : property.isVirtualGift();
    }

    public boolean isEffectGift() {
        return property == null ? false : property.isEffectGift();
    }

    public boolean isCalcWelfareNumber() {
        return property == null ? false : property.isCalcWelfareNumber();
    }

    public boolean isH264() {
        return property == null ? false : property.isH264Gift();
    }

    public boolean isWebm() {
        return property == null ? false : property.isWebmGift();
    }

    public boolean isPng() {
        return property == null ? false : property.isPngGift();
    }

    public boolean isInteractive() {
        return property == null ? false : property.isInteractive();
    }

    public boolean isPrivilegeGift() {
        return property == null ? false : property.isPrivilegeGift();
    }

    public boolean isVoucherGift() {
        // Decided by noble_id alone rather than by a property method.
        return property != null && property.noble_id > 0;
    }

    public boolean isClubGift() {
        return property == null ? false : property.isClubGift();
    }

    public boolean isActivityGift() {
        return property == null ? false : property.isActivityGift();
    }

    public boolean isLabalGift(){
        return property == null ? false : property.isLabalGift();
    }

    public boolean isGuard() {
        return property == null ? false : property.isGuard();
    }

    public boolean isTitleGift() {
        return property == null ? false : property.isTitleGift();
    }

    public boolean isLuckyBagGift() {
        return property != null && property.isLuckyBagGift();
    }

    public String getAstro() {
        return property != null ? property.astro : null;
    }


    public boolean getExtra() {
        // True only for the exact string "1"; null, "true" or "01" give false.
        return TextUtils.equals(get_extra, "1");
    }

    @Override
    public boolean equals(Object obj) {
        // Two models are equal when they are the same class, giftid is non-null and equal, and
        // amount matches. A model whose giftid is null equals only itself, through this identity
        // check.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GiftModel other = (GiftModel) obj;
        if (giftid != null) {
            return giftid.equals(other.giftid) && (amount == other.amount);
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals. The long amount is cast to int, keeping its low 32
        // bits. Example: amount 100 and giftid "a" give 31*(31*1+100)+97 = 4158.
        result = prime * result + (int) amount;
        result = prime * result + ((giftid == null) ? 0 : giftid.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GiftModel{" +
                "bgId=" + bgId +
                ", giftid='" + giftid + '\'' +
                ", giftname='" + giftname + '\'' +
                ", amount=" + amount +
                ", icon='" + icon + '\'' +
                ", pic='" + pic + '\'' +
                ", content='" + content + '\'' +
                ", platform='" + platform + '\'' +
                ", ordernum=" + ordernum +
                ", is_show=" + is_show +
                ", addtime='" + addtime + '\'' +
                ", modtime='" + modtime + '\'' +
                ", discount=" + discount +
                ", subtype=" + subtype +
                ", property=" + property +
                ", downloading=" + downloading +
                ", quanmaiSize=" + quanmaiSize +
                ", get_extra=" + get_extra +
                ", check_version=" + check_version +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getPrice() {
        return  amount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data goes first, and the Parcel constructor reads it first through super(in).
        // After that, every field must be read in the same order and type as it is written here.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.progress);
        dest.writeInt(this.bgId);
        dest.writeString(this.giftid);
        dest.writeString(this.giftname);
        dest.writeLong(this.amount);
        dest.writeInt(this.quanmaiSize);
        dest.writeLong(this.tempPay);
        dest.writeString(this.icon);
        dest.writeString(this.pic);
        dest.writeString(this.content);
        dest.writeString(this.platform);
        dest.writeInt(this.ordernum);
        // Booleans travel as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.is_show ? (byte) 1 : (byte) 0);
        dest.writeString(this.addtime);
        dest.writeString(this.modtime);
        dest.writeLong(this.discount);
        dest.writeInt(this.subtype);
        dest.writeParcelable(this.property, flags);
        dest.writeByte(this.downloading ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mission_id);
        dest.writeString(this.get_extra);
        dest.writeString(this.check_version);
    }

    protected GiftModel(Parcel in) {
        super(in);
        this.progress = in.readInt();
        this.bgId = in.readInt();
        this.giftid = in.readString();
        this.giftname = in.readString();
        this.amount = in.readLong();
        this.quanmaiSize = in.readInt();
        this.tempPay = in.readLong();
        this.icon = in.readString();
        this.pic = in.readString();
        this.content = in.readString();
        this.platform = in.readString();
        this.ordernum = in.readInt();
        this.is_show = in.readByte() != 0;
        this.addtime = in.readString();
        this.modtime = in.readString();
        this.discount = in.readLong();
        this.subtype = in.readInt();
        // Passing GiftPropertyModel's class loader lets the nested property model be rebuilt from
        // the Parcel.
        this.property = in.readParcelable(GiftPropertyModel.class.getClassLoader());
        this.downloading = in.readByte() != 0;
        this.mission_id = in.readLong();
        this.get_extra = in.readString();
        this.check_version = in.readString();
    }

    public static final Parcelable.Creator<GiftModel> CREATOR = new Parcelable.Creator<GiftModel>() {
        @Override
        public GiftModel createFromParcel(Parcel source) {
            return new GiftModel(source);
        }

        @Override
        public GiftModel[] newArray(int size) {
            return new GiftModel[size];
        }
    };

    /**
     * 转换为GiftBean
     */
    public GiftBean toGiftBean() {
        GiftBean bean = new GiftBean();

        // Only the fields listed here are copied. progress, quanmaiSize, tempPay, downloading,
        // selected and mission_id are not carried into the GiftBean.
        bean.giftid = giftid;
        bean.bgId = bgId;
        bean.giftname = giftname;
        bean.amount = amount;
        bean.icon = icon;
        bean.pic = pic;
        bean.content = content;
        bean.platform = platform;
        bean.ordernum = ordernum;
        bean.is_show = is_show;
        bean.addtime = addtime;
        bean.modtime = modtime;
        bean.discount = discount;
        bean.subtype = subtype;
        // property is converted through its own toPropertyBean, giving the bean a property of its
        // own type.
        bean.property = property == null ? null : property.toPropertyBean();
        bean.get_extra = get_extra;
        bean.check_version = check_version;
        return bean;
    }


    public int getPKFreeMax() {
        // Returns vote_freeze_seconds for a PK free gift that has a property, and 0 otherwise.
        if (isPKFreeGift()) {
            return property == null ? 0 : property.vote_freeze_seconds;
        } else {
            return 0;
        }
    }

    public void resetPKFreeProgress() {
        // Sets progress one above the maximum. Example: vote_freeze_seconds 30 gives progress 31,
        // and canSendPKFreeGift stays false until progress is brought down to 0 or below. For any
        // other gift this sets progress to 1, which has no effect on sending.
        progress = getPKFreeMax() + 1;
    }

    public boolean isPKFreeGift() {
        return subtype == 5;
    }

    public boolean canSendPKFreeGift() {
        if (isPKFreeGift()) {
            // A non-PK gift can always be sent; a PK free gift only when its countdown is at 0 or
            // below.
            return progress <= 0;
        } else {
            return true;
        }
    }

    public long getPriceScore() {
        if (isPKFreeGift()) {
            // A PK free gift is priced by its vote_score. Without a property, or for any other
            // gift, the plain amount is used.
            return property == null ? amount : property.vote_score;
        } else {
            return amount;
        }
    }

    public long getSurplusNum(){
        // Reads free_num from property, or 0 when there is none.
        return property == null ? 0 : property.free_num;
    }

}
