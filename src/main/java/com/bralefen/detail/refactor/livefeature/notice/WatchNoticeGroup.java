/*
 * Shows the watch side's notice banners and the anchor's announcement, fed from one notice
 * provider. bindView must run first: it gathers the banner views, hooks them with the provider to
 * an AnimatorConsumer that runs each time a notice is added, and builds the announcement manager
 * over the same provider. Before bindView, the calls that need the provider, the manager or the
 * red-packet view do nothing. Most setters come in pairs of two names that forward to one method.
 * reset empties the queue and takes the announcement down, while release also frees the manager
 * and drops the banners and the listener.
 */
package com.bralefen.detail.refactor.livefeature.notice;

import android.app.Activity;
import android.view.View;

import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeBannerView;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.notice.announcement.LiveAnnouncementView;
import com.bralefen.gift.schedule.AnimatorConsumer;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch side's notice banners: platform gifts, platform red packets, the anchor's
 * announcement and the room's notices, taken in order from the room's notice queue. A tap on a
 * banner whose notice names a sender opens that user's card.
 */
public class WatchNoticeGroup {
    /**
     * Filled only by bindView, in lookup order. A lookup that finds no NoticeBannerView is
     * skipped, so the list may hold fewer than three banners.
     */
    private final List<NoticeBannerView> banners = new ArrayList<>();
    private Provider<Object, Notice> provider;
    private LiveAnnouncementManager announcementManager;
    private RedPackageMessageView redPacketView;
    private WatchNoticeGroupListener listener;
    private String roomId;
    private String anchorUid;
    private boolean shown = true;

    public void bindView(Activity activity, View playView, boolean landscape, Provider<Object, Notice> provider) {
        this.provider = provider;
        // Clearing first keeps a second bindView from holding the old views next to the new ones.
        banners.clear();
        for (int id : new int[]{R.id.c65, R.id.c5w, R.id.c5t}) {
            View view = playView.findViewById(id);
            if (view instanceof NoticeBannerView) {
                NoticeBannerView banner = (NoticeBannerView) view;
                banner.setLandscape(landscape);
                // Each banner's tap reads that banner's own current notice, so the card opened
                // belongs to the notice that banner is showing.
                banner.setOnClickListener(v -> onBannerClick(banner));
                banners.add(banner);
            }
        }
        redPacketView = playView.findViewById(R.id.c5w);
        // The banners are gathered above so the consumer is built over the filled list; from here
        // on, each add to the provider calls the consumer's next.
        provider.setOnAddedListener(new AnimatorConsumer<>(banners, provider)::next);
        // The manager is built over the same provider as the banners and made active before any
        // announcement can be shown.
        announcementManager = new LiveAnnouncementManager(provider);
        announcementManager.setActive(true);
        View announcementView = playView.findViewById(R.id.c5t);
        if (announcementView instanceof LiveAnnouncementView) {
            ((LiveAnnouncementView) announcementView).setAnnouncementManager(announcementManager);
        }
    }

    /**
     * Nothing opens when no listener is set, the banner holds no notice, or the notice has no
     * sender; the card opens with source "notice" and an empty type.
     */
    private void onBannerClick(NoticeBannerView banner) {
        Notice notice = banner.getCurrentNotice();
        if (listener != null && notice != null && notice.sender != null) {
            listener.showUserProfile(notice.sender.uid, notice.roomId, "notice", "", notice.sender);
        }
    }

    /**
     * roomId is stored even before bindView and is stamped on each Notice that showNotice builds,
     * but a call made before bindView never reaches the red-packet view.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        if (redPacketView != null) {
            redPacketView.setLiveId(roomId);
        }
    }

    /**
     * Same as setRoomId: a live id is taken as the room id.
     */
    public void setLiveId(String liveId) {
        setRoomId(liveId);
    }

    public void setAnchorUid(String uid) {
        anchorUid = uid;
    }

    public void setAuthorId(String uid) {
        setAnchorUid(uid);
    }

    public void setListener(WatchNoticeGroupListener listener) {
        this.listener = listener;
    }

    public void setWatchNoticeGroupListener(WatchNoticeGroupListener listener) {
        setListener(listener);
    }

    /**
     * Only the banners gathered by bindView change; before it the list is empty.
     */
    public void setLandscape(boolean landscape) {
        for (NoticeBannerView banner : banners) {
            banner.setLandscape(landscape);
        }
    }

    public void setLand(boolean landscape) {
        setLandscape(landscape);
    }

    /** Hidden banners keep their queue; they show again with the overlay. */
    public void setShown(boolean shown) {
        // Alpha, not visibility, is changed, so the banners keep their place in the layout.
        this.shown = shown;
        for (NoticeBannerView banner : banners) {
            banner.setAlpha(shown ? 1f : 0f);
        }
    }

    public void setNoticeShown(boolean shown) {
        setShown(shown);
    }

    /** A disabled group drops the waiting notices and takes no new ones. */
    public void setEnabled(boolean enabled) {
        // The null checks let this run before bindView, but then nothing changes, and a later
        // bindView does not apply the setting.
        if (provider != null) {
            provider.setEnabled(enabled);
        }
        if (announcementManager != null) {
            announcementManager.setEnabled(enabled);
        }
    }

    /** A forbidden announcement takes the current one down; others replace it. */
    public void onChatAnnouncement(ChatLiveAnnouncement chat) {
        if (chat == null || chat.liveAnnouncement == null || announcementManager == null) {
            return;
        }
        if (chat.liveAnnouncement.isForbidden()) {
            // Only the announcement being shown is taken down; a forbidden one that is not current
            // is ignored.
            if (announcementManager.isCurrent(chat.liveAnnouncement)) {
                announcementManager.dismiss();
            }
            return;
        }
        announcementManager.show(chat.liveAnnouncement);
    }

    public void showAnnouncement(LiveAnnouncement announcement) {
        if (announcementManager != null) {
            announcementManager.show(announcement);
        }
    }

    /**
     * The notice carries the current roomId, which is null until setRoomId has run.
     */
    public void showNotice(int type, String message) {
        if (provider != null) {
            provider.add(new Notice(type, message, roomId));
        }
    }

    public void setNoticeText(String notice) {
        // Plain notice text goes in as type 0.
        showNotice(0, notice);
    }

    /**
     * The manager stays usable after reset, unlike after release.
     */
    public void reset() {
        if (provider != null) {
            provider.clear();
        }
        if (announcementManager != null) {
            announcementManager.dismiss();
        }
    }

    public void release() {
        // reset runs first, so the queue is emptied and the announcement dismissed before the
        // manager is released.
        reset();
        if (announcementManager != null) {
            announcementManager.release();
        }
        banners.clear();
        // With the listener gone, a tap on a banner that is still on screen opens no card.
        listener = null;
    }
}
