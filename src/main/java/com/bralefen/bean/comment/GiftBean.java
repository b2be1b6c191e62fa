package com.bralefen.bean.comment;

import com.bralefen.detail.gift.model.GiftModel;

/**
 * A gift as a chat message carries it: the catalogue fields, its property and the relative info of this sending.
 */
public class GiftBean {
    public String giftid = "";
    public int bgId;
    public String giftname;
    public long amount;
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
    public String get_extra;
    public String check_version;
    public GiftPropertyBean property;
    public GiftRelativeInfo relativeInfo;
    public GiftInteractiveInfo interactive_info;

    public String getAnimIcon() {
        return icon;
    }

    public String getAnimPic() {
        return pic;
    }

    public boolean isRedPacket() {
        return subtype == GiftModel.TYPE_REDPACKET;
    }

    public boolean isSunGift() {
        return subtype == GiftModel.TYPE_SUN;
    }

    public boolean isWelfare() {
        return subtype == GiftModel.TYPE_WELFARE;
    }

    /** Like GiftModel.isGift: anything not sun, red packet or welfare. */
    public boolean isGift() {
        return !(isSunGift() || isRedPacket() || isWelfare());
    }

    /** The buff settings go with this sending, in the relative info's property (as BuffGiftView reads them). */
    public boolean isBuffGift() {
        return relativeInfo != null && relativeInfo.property != null && relativeInfo.property.isBuffGift();
    }
}
