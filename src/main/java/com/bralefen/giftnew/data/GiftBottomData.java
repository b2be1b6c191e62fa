package com.bralefen.giftnew.data;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.pk.PkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.virtualimage.info.VirtualCurrentBean;

import java.util.List;

/**
 * What the gift panel's bottom bar knows: where gifts go (platform, room, feed, receiver, PK and party-room
 * selections), the gift selected and its burst, the balance and payment choice, and the send waits.
 */
public class GiftBottomData {
    public int platform;
    public int source;
    public String feedId;
    public String proomId;
    public String tjdot;
    public BaseFocusFeed feedInfo;
    public AuchorBean liveAuthor;
    public AuchorBean receiverAuthor;
    public GiftModel selectedGift;
    public GiftBurstsBean burstsBean = new GiftBurstsBean();
    public List<GiftCustomRepeatBean> customRepeatConfig;
    public long balance;
    public boolean isBeiKePayment;
    public boolean isGiftViewShowed;
    public boolean isLandscape;
    public boolean isVideoLand;
    public boolean isMultiPk;
    public boolean isPking;
    public boolean isSayHello;
    public boolean supportVirtualGift;
    public boolean support3DGift;
    public boolean repeatSendView;
    public boolean repeatTimerCancelled;
    public float repeatWaitTime;
    public int waitTime;
    public int waitCountdown;
    public String virtualImage;
    public VirtualCurrentBean virtualCurrentBean;
    public PkGiftAuthorSelectData pkSelectData = new PkGiftAuthorSelectData();
    public MultipkGiftAuthorSelectData multipkSelectData;
    public ProomGiftAuthorSelectData proomSelectData;

    /** The platform as the send and pay pages name it. */
    public String getPlatformName() {
        return String.valueOf(platform);
    }

    /** A PK gift goes with the PK's king card while the PK runs. */
    public boolean getPkExtra() {
        return isPking && pkSelectData != null && pkSelectData.selectedPkInfo != null;
    }

    public boolean isQuanMaiSelected() {
        return (proomSelectData != null && proomSelectData.isQuanMai())
                || (multipkSelectData != null && multipkSelectData.isQuanMai());
    }

    /** How many receivers a whole-mic send reaches; 1 otherwise. */
    public int getQuanMaiSize() {
        if (proomSelectData != null && proomSelectData.isQuanMai()) {
            return proomSelectData.getQuanMaiSize();
        }
        if (multipkSelectData != null && multipkSelectData.isQuanMai()) {
            return multipkSelectData.getQuanMaiSize();
        }
        return 1;
    }

    public void resetSendState() {
        waitCountdown = 0;
        repeatTimerCancelled = false;
        burstsBean.repeatCount = 0;
        burstsBean.lastSendTime = 0;
    }
}
