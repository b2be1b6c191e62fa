package com.bralefen.push.chat.spannablehelper;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.lite.R;
import com.bralefen.utils.StringUtils;

/**
 * Gift lines the room makes itself.
 */
public class TypeGiftHelper {
    /** The share-earnings message type, shown in the gift row as a gift of the sharer's. */
    public static final int TYPE_SHARE = 29;

    /** A share brought the receiver earnings: a "share" gift of the sharer's to the receiver. */
    public static ChatGift createShareChat(AuchorBean sharer, AuchorBean receiver) {
        ChatGift gift = new ChatGift();
        gift.type = TYPE_SHARE;
        gift.mAuthorBean = sharer;
        gift.mReceiver = receiver;
        gift.mGiftBean = new GiftBean();
        gift.mGiftBean.giftname = StringUtils.getString(R.string.share_gift_name);
        gift.time = System.currentTimeMillis();
        return gift;
    }
}
