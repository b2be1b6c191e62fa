package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A gift message of a room: the gift, who sent it (mAuthorBean) to whom, the receiver's balance after it, the live it
 * was sent in and when.
 */
public class ChatGift extends BaseChat implements Cloneable {
    public GiftBean mGiftBean;
    public AuchorBean mReceiver;
    public long receiverBalance;
    public String mRelateId;
    public long time;
    public long limit_amount;
    public long buff_total_endtime;
    /** Set when the gift went to a PK: the side it supports. */
    public PkInfo mPkInfo;
    /** The linked room of a multi-PK the gift was sent in. */
    public String link_room_id;
    /** When the gift was sent (ms). */
    public long creatime;
    /** What the receiving anchor earned by it. */
    public long income;
    /** The PK's scores after this gift, when it went to a PK. */
    public LinkPkGetPkInfoBean pkScoreInfo;
    /** 1 when the gift went to several seats of a party room at once (receivers). */
    public int public_room_type;
    public List<AuchorBean> receivers;

    public int getType() {
        return type;
    }

    public long getIncome() {
        return income;
    }

    public LinkPkGetPkInfoBean getPKScoreInfo() {
        return pkScoreInfo;
    }

    /** The gift went to the PK that the given room (its anchor's live) takes part in. */
    public boolean isPKRoomInfo(String roomId) {
        if (pkScoreInfo == null || pkScoreInfo.getContext() == null || pkScoreInfo.getContext().getPkinfo() == null) {
            return false;
        }
        for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean info : pkScoreInfo.getContext().getPkinfo()) {
            if (roomId != null && (roomId.equals(info.liveid) || roomId.equals(info.uid))) {
                return true;
            }
        }
        return false;
    }

    /** The current user received the gift. */
    public boolean isToMe() {
        return mReceiver != null && mReceiver.uid != null && mReceiver.uid.equals(com.bralefen.user.UserUtilsLite.getUserId());
    }

    public boolean isMultiPk() {
        return link_room_id != null && !link_room_id.isEmpty();
    }

    public static class PkInfo {
        public String support_player;
        public boolean official;
        public LinkPkGetPkInfoBean.ContextBean.PkinfoBean supportPkinfoBean;

        public boolean hasSupportPlayer() {
            return support_player != null && !support_player.isEmpty();
        }

        public String getSupport_player() {
            return support_player;
        }

        public LinkPkGetPkInfoBean.ContextBean.PkinfoBean getSupportPkinfoBean() {
            return supportPkinfoBean;
        }

        public boolean isOfficial() {
            return official;
        }
    }

    /** A gift that only plays its effect, without a line in the chat. */
    public boolean isOnlyEffect() {
        return mGiftBean != null && mGiftBean.relativeInfo != null && mGiftBean.relativeInfo.property != null
                && mGiftBean.relativeInfo.property.is_only_effect == 1;
    }

    /** The effect of a buff gift, played when its buff starts. */
    public GiftEffectModel getBuffEffect() {
        if (mGiftBean == null || mGiftBean.relativeInfo == null || mGiftBean.relativeInfo.property == null) {
            return null;
        }
        return mGiftBean.relativeInfo.property.buff_effect;
    }

    public static boolean isPublic_room_type(int publicRoomType) {
        return publicRoomType == 1;
    }

    /** A gift sent to several seats at once as one gift a receiver; null when it names no receivers. */
    public static ArrayList<ChatGift> parseListChatGift(ChatGift gift) {
        return split(gift);
    }

    @SuppressWarnings("unchecked")
    static <T extends ChatGift> ArrayList<T> split(T gift) {
        if (gift == null || gift.receivers == null || gift.receivers.isEmpty()) {
            return null;
        }
        ArrayList<T> gifts = new ArrayList<>();
        for (AuchorBean receiver : gift.receivers) {
            try {
                T one = (T) gift.clone();
                one.mReceiver = receiver;
                one.receivers = null;
                gifts.add(one);
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
        return gifts;
    }

    public String getChatGiftMessageLog() {
        return "gift:" + (mGiftBean == null ? "" : mGiftBean.giftid) + " from:" + (mAuthorBean == null ? "" : mAuthorBean.getUid())
                + " to:" + (mReceiver == null ? "" : mReceiver.getUid()) + " relateid:" + mRelateId + " room:" + roomId + " time:" + time;
    }
}
