/*
 * One SharePopupMenu built in init serves both the room share and the red packet share, and init
 * also registers this group with the screenshot singleton, so nothing shows before init. Room data
 * comes from the listener: showShare reads the room's LiveFeed from it and shows nothing without
 * one, while a screenshot is passed on to it as onScreenShotShare. release closes the menu,
 * empties the screenshot manager's listener list and drops the listener.
 */
package com.bralefen.detail.refactor.livefeature.share;

import android.app.Activity;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.lite.R;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.prinono.zego.NobleInvisibleHelper;

/**
 * The watch side's share panel: shares the watched room, or a red packet sent in it, and offers
 * the share panel when the viewer takes a screenshot.
 */
public class WatchShareGroup implements ScreenShotListenManager.OnScreenShotListener {
    private SharePopupMenu menu;
    private WatchShareGroupListener listener;
    /**
     * Passed to showDialog by showShare only; red packet shares use show.
     */
    private boolean showFull;

    public void init(Activity activity) {
        menu = new SharePopupMenu(activity);
        // addListener skips a listener already held, so calling init twice registers this group
        // once.
        ScreenShotListenManager.getInstance().addListener(this);
    }

    public void setListener(WatchShareGroupListener listener) {
        this.listener = listener;
    }

    public void setWatchShareGroupListener(WatchShareGroupListener listener) {
        setListener(listener);
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        if (menu != null) {
            menu.setInvisibleCallBack(callBack);
        }
    }

    public void setInvisibleCallback(NobleInvisibleHelper.InvisibleCallBack callBack) {
        setInvisibleCallBack(callBack);
    }

    /**
     * Sets the menu's landscape flag to the opposite of portrait; showShare sets it again from the
     * listener's isLandscape.
     */
    public void setPortrait(boolean portrait) {
        if (menu != null) {
            menu.setLandscapeFlag(!portrait);
        }
    }

    public void setLandscape(boolean landscape) {
        if (menu != null) {
            menu.setLandscape(landscape);
        }
    }

    /** Handed to the menu as its forceCreate flag on the next show. */
    public void setShowFull(boolean showFull) {
        this.showFull = showFull;
    }

    @Override
    public void onScreenShot() {
        // A screenshot taken while the menu is already up is ignored, so the panel is not offered
        // twice.
        if (listener != null && (menu == null || !menu.isShowing())) {
            listener.onScreenShotShare();
        }
    }

    public void showShare(SharePopupMenu.ShareDismissListener dismissListener) {
        LiveFeed feed = listener == null ? null : listener.getLiveFeed();
        // A null listener gives a null feed, so past this check the listener is non-null.
        if (menu == null || feed == null) {
            return;
        }
        AuchorBean author = feed.author;
        String authorId = feed.getAuthorId();
        menu.setLiveShare(authorId, feed.relateid, String.valueOf(feed.publishtime), feed.title, feed.image,
                TextUtils.equals(UserUtilsLite.getUserId(), authorId), author == null ? "" : author.nickname, feed.title, author);
        menu.setAuthorInfo(authorId, "live_play", "live");
        menu.setLiving();
        menu.setLandscapeFlag(listener.isLandscape());
        menu.setDismissListener(dismissListener);
        menu.showDialog(showFull);
    }

    /** A red packet of the room, platform-wide (bean) or the room's own (redPacketInfo). */
    public void showRedPacketShare(boolean isLandscape, String uid, WorldRedPacketItemBean bean, RenqiRedPacketInfo redPacketInfo,
                                   boolean showSubscription, SharePopupMenu.ShareDismissListener dismissListener) {
        if (menu == null) {
            return;
        }
        // The room id comes from the platform packet when given, else from the room packet's
        // feedId, else empty.
        String roomId = bean != null ? bean.feedid : redPacketInfo != null ? redPacketInfo.feedId : "";
        LiveFeed feed = listener == null ? null : listener.getLiveFeed();
        menu.setLiveShare(uid, roomId, "", null, feed == null ? null : feed.image, TextUtils.equals(UserUtilsLite.getUserId(), uid), UserUtilsLite.getUserName(), "", null);
        menu.setRedPacketShare(StringUtils.getString(R.string.aua), "");
        // When both packets are given, bean wins for the tsId as it does for the room id.
        if (bean != null) {
            menu.setTsId(bean.ts_id);
        } else if (redPacketInfo != null) {
            menu.setTsId(redPacketInfo.tsId);
        }
        menu.setLandscapeFlag(isLandscape);
        menu.setDismissListener(dismissListener);
        menu.show();
    }

    public void onLiveFinished() {
        dismiss();
    }

    public void dismiss() {
        if (menu != null) {
            menu.dismissDialog();
        }
    }

    public void release() {
        dismiss();
        // Empties the shared manager's list, so other listeners registered there go too.
        ScreenShotListenManager.getInstance().clearListeners();
        if (menu != null) {
            menu.release();
        }
        listener = null;
    }
}
