package com.bralefen.giftnew.data;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

/**
 * What the gift panel knows of the room it belongs to: the platform and room, the anchor and the receiver picked
 * (in PK, multi-PK and party rooms), the gift selected, and the panel's own state.
 */
public class GiftViewData {
    public int platform;
    public int source;
    public String feedId;
    public String proomId;
    public String tjdot;
    public BaseFocusFeed feedInfo;
    public AuchorBean liveAuthor;
    public AuchorBean receiverAuthor;
    public AuchorBean pkSelectedAuthor;
    public GiftModel selectedGift;
    public LinkPkGetPkInfoBean pkData;
    public MultipkGiftAuthorSelectData multipkSelectData;
    public ProomGiftAuthorSelectData proomSelectData;
    public GiftHalfBean giftHalfBean;
    public GiftExtraTitleBean extraTitle;
    public long redPacketId;
    public int backpackState;
    public boolean landscape;
    public boolean videoLandscape;
    public boolean multipk;
    public boolean pking;
    public boolean feedFlag;
    public boolean giftNew;
    public boolean supportVirtualGift;
    public boolean support3DGift;
    public boolean normalRepeatSwitch = true;
    public boolean pkRepeatSwitch;

    public boolean isPkMode() {
        return GiftBaseCache.isPkPlatform(platform) || multipk;
    }

    public boolean isProomMode() {
        return GiftBaseCache.isProomPlatform(platform);
    }

    public boolean isGameLive() {
        return GiftBaseCache.isGamePlatform(platform);
    }

    public boolean hasReceiverAuthor() {
        return receiverAuthor != null;
    }

    public boolean hasPkSelectedAuthor() {
        return pkSelectedAuthor != null;
    }

    public boolean hasMultipkSelectedAuthor() {
        return multipkSelectData != null && multipkSelectData.hasAuthor();
    }

    public AuchorBean getMultipkSelectedAuthor() {
        return multipkSelectData == null ? null : multipkSelectData.getAuthor();
    }

    public boolean hasProomSelectData() {
        return proomSelectData != null;
    }

    public boolean hasProomSelectedAuthor() {
        return proomSelectData != null && proomSelectData.getAuthor() != null;
    }

    public AuchorBean getProomSelectedAuthor() {
        return proomSelectData == null ? null : proomSelectData.getAuthor();
    }

    /** How many receivers a whole-mic send reaches; 1 otherwise. */
    public int getQuanmaiSize() {
        if (proomSelectData != null && proomSelectData.isQuanMai()) {
            return proomSelectData.getQuanMaiSize();
        }
        if (multipkSelectData != null && multipkSelectData.isQuanMai()) {
            return multipkSelectData.getQuanMaiSize();
        }
        return 1;
    }

    public boolean supportsProomVirtualGift() {
        return supportVirtualGift;
    }

    public boolean supportsPkVirtualGift() {
        return supportVirtualGift;
    }

    /** A whole-mic pick has no one place to show a virtual gift. */
    public boolean isProomVirtualBlocked() {
        return proomSelectData != null && proomSelectData.isQuanMai();
    }

    public boolean isMultipkVirtualBlocked() {
        return multipkSelectData != null && multipkSelectData.isQuanMai();
    }

    /** A PK room whose PK is over: the gift goes to the room's anchor, which the user is told. */
    public boolean needSendAlert() {
        return GiftBaseCache.isPkPlatform(platform) && !pking;
    }

    /** A feed video's gifts are sent one at a time. */
    public boolean isRepeatSendDisabled() {
        return GiftBaseCache.isVideoPlatform(platform);
    }

    /** A welfare gift with none left cannot be sent. */
    public boolean isSendDisabled() {
        return selectedGift == null || (selectedGift.isWelfare() && selectedGift.getSurplusNum() <= 0);
    }

    /** The experience line shows in portrait rooms, not in private chats. */
    public boolean isExpEnable() {
        return !landscape && !GiftBaseCache.isPrivateChatPlatform(platform);
    }
}
