package com.bralefen.link;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.Utils;
import com.prinono.zego.lianmaipk.view.LianmaiPkVideoCoverView;
import com.prinono.zego.widgets.LinkVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The guests linked to a room and the video views they show in. Each link takes the first free
 * view; a view is freed when its link is removed.
 */
public class LinkManager {
    protected Context context;
    protected String liveId;
    protected AuchorBean author;
    protected LiveLayoutManager layoutManager;
    protected List<LinkVideoView> linkVideoViews = new ArrayList<>();
    protected final List<SlaveLink> links = new ArrayList<>();
    protected boolean audioMode;
    private LianmaiPkVideoCoverView pkVideoCoverView;

    public LinkManager(Context context, String liveId) {
        this.context = context;
        this.liveId = liveId;
    }

    public void setLayoutManager(LiveLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setPkCoverView(LianmaiPkVideoCoverView pkVideoCoverView) {
        this.pkVideoCoverView = pkVideoCoverView;
    }

    public LianmaiPkVideoCoverView getPkVideoCoverView() {
        return pkVideoCoverView;
    }

    public void setAuthor(AuchorBean author) {
        this.author = author;
    }

    /** The anchor of the room. */
    public AuchorBean getCurrentUser() {
        return author;
    }

    public String getAuthorId() {
        return author == null ? null : author.getUid();
    }

    public String getCurrentLiveId() {
        return liveId;
    }

    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    /** The views the guests show in, the anchor's own view left out. */
    public void setOtherVideoViews(List<LinkVideoView> views) {
        linkVideoViews = views == null ? new ArrayList<LinkVideoView>() : views;
    }

    protected boolean isLandscape() {
        return context instanceof Activity && Utils.isLandscape((Activity) context);
    }

    public boolean hasLink() {
        return !links.isEmpty();
    }

    public int getLinkCount() {
        return links.size();
    }

    public boolean isLinking() {
        return hasLink();
    }

    public SlaveLink getLinkByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        for (SlaveLink link : links) {
            if (TextUtils.equals(uid, link.getGuestUid())) {
                return link;
            }
        }
        return null;
    }

    public SlaveLink getSlaveLink(String uid) {
        return getLinkByUid(uid);
    }

    protected SlaveLink findSlaveLink(String uid) {
        return getLinkByUid(uid);
    }

    /** The view showing the guest with this uid, or null. */
    public LinkVideoView getLinkVideoView(String uid) {
        for (LinkVideoView view : linkVideoViews) {
            if (view != null && view.getSlaveLink() != null && TextUtils.equals(uid, view.getSlaveLink().getGuestUid())) {
                return view;
            }
        }
        return null;
    }

    protected LinkVideoView findLinkVideoView(String uid) {
        return getLinkVideoView(uid);
    }

    protected LinkVideoView findLinkVideoViewByLink(SlaveLink link) {
        return link == null ? null : getLinkVideoView(link.getGuestUid());
    }

    protected LinkVideoView getDefaultLinkView() {
        return linkVideoViews.isEmpty() ? null : linkVideoViews.get(0);
    }

    /** Whether a guest who is not an anchor (a link with no author of its own) is on the mic. */
    protected boolean hasGuestLinks() {
        for (SlaveLink link : links) {
            if (isGuestLink(link)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isGuestLink(SlaveLink link) {
        return link != null && link.author == null;
    }

    /** Adds the link, or replaces the one of the same guest, and shows it in a view. */
    public void addLink(SlaveLink link, boolean notify) {
        if (link == null || link.getGuestUid() == null) {
            return;
        }
        SlaveLink old = getLinkByUid(link.getGuestUid());
        if (old != null) {
            links.set(links.indexOf(old), link);
            LinkVideoView view = findLinkVideoViewByLink(old);
            if (view != null) {
                attachLinkVideoView(view, link);
                return;
            }
        } else {
            links.add(link);
        }
        addLinkVideoView(link, notify);
    }

    /** Shows the link in the first free view; null when every view is taken. */
    protected LinkVideoView addLinkVideoView(SlaveLink link, boolean notify) {
        for (LinkVideoView view : linkVideoViews) {
            if (view != null && view.getSlaveLink() == null) {
                attachLinkVideoView(view, link);
                if (notify) {
                    onLinkViewAdded(view);
                }
                return view;
            }
        }
        return null;
    }

    private void attachLinkVideoView(LinkVideoView view, SlaveLink link) {
        view.setSlaveLink(link);
        attachLinkVideoView(view);
    }

    protected void attachLinkVideoView(LinkVideoView view) {
        view.setVisibility(View.VISIBLE);
        onLinkViewBound(view);
    }

    /** Removes the link of the same guest and frees its view. */
    public void removeLink(SlaveLink link) {
        if (link == null) {
            return;
        }
        SlaveLink old = getLinkByUid(link.getGuestUid());
        if (old == null) {
            return;
        }
        links.remove(old);
        LinkVideoView view = findLinkVideoViewByLink(old);
        if (view != null) {
            view.setSlaveLink(null);
            view.setVisibility(View.GONE);
            onLinkViewRemoved(view);
        }
    }

    public void removeLinks(List<SlaveLink> master, List<SlaveLink> slave) {
        for (SlaveLink link : join(master, slave)) {
            removeLink(link);
        }
    }

    /**
     * The lists are the room's links as they are now: links no longer listed are removed, new
     * ones added. The room's own anchor is never shown as a link.
     */
    public void updateLinks(List<SlaveLink> master, List<SlaveLink> slave) {
        List<SlaveLink> now = new ArrayList<>();
        for (SlaveLink link : join(master, slave)) {
            if (link != null && link.getGuestUid() != null && !TextUtils.equals(link.getGuestUid(), getAuthorId())) {
                now.add(link);
            }
        }
        for (SlaveLink link : new ArrayList<>(links)) {
            boolean kept = false;
            for (SlaveLink n : now) {
                kept |= n.isSameGuest(link);
            }
            if (!kept) {
                removeLink(link);
            }
        }
        for (SlaveLink link : now) {
            addLink(link, true);
        }
        onLinkStateChanged(null);
    }

    public void clearLinks() {
        for (SlaveLink link : new ArrayList<>(links)) {
            removeLink(link);
        }
    }

    /** Takes the PK marks off every view. */
    public void clearPkState() {
        for (LinkVideoView view : linkVideoViews) {
            if (view != null) {
                view.resetPkView();
            }
        }
    }

    public void refreshPk() {
        for (LinkVideoView view : linkVideoViews) {
            if (view != null && view.getSlaveLink() != null) {
                view.setPkCoverVisibility(isLandscape() ? View.GONE : View.VISIBLE);
            }
        }
    }

    public void onPkStateChanged() {
        clearPkState();
        refreshLinkViewLayout();
    }

    protected void refreshLinkViewLayout() {
        if (layoutManager != null && layoutManager.getCurrentLayout() != null) {
            layoutManager.getCurrentLayout().onEnter();
        }
    }

    protected void resetLinkViewLayout() {
        if (layoutManager != null && !isLandscape()) {
            layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
        }
        refreshLinkViewLayout();
    }

    public void onLinkStateChanged(String linkid) {
        refreshLinkViewLayout();
    }

    protected void onLinkViewAdded(LinkVideoView videoView) {
    }

    protected void onLinkViewRemoved(LinkVideoView videoView) {
        refreshLinkViewLayout();
    }

    protected void onLinkViewBound(LinkVideoView videoView) {
    }

    public void release() {
        clearLinks();
    }

    /** The guest's video has its first frame: its view shows it. */
    public void onFirstFrame(String uid) {
        LinkVideoView view = getLinkVideoView(uid);
        if (view != null) {
            view.setVideoEnabled(true);
        }
    }

    /** The render area of the guest view at index moved to rect. */
    public void onItemSizeChanged(int index, Rect rect) {
        if (index < 0 || index >= linkVideoViews.size() || linkVideoViews.get(index) == null || rect == null) {
            return;
        }
        LinkVideoView view = linkVideoViews.get(index);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = rect.width();
            params.height = rect.height();
            view.setLayoutParams(params);
        }
        view.setX(rect.left);
        view.setY(rect.top);
    }

    public void setLandscape(boolean landscape) {
        for (LinkVideoView view : linkVideoViews) {
            if (view != null) {
                view.setLandscape(landscape);
            }
        }
        refreshPk();
    }

    public void refreshLinkLayout() {
        refreshLinkViewLayout();
    }

    /** Whether the user is on the mic as an anchor of a linked room, not as a guest. */
    public boolean isLinkAnchor() {
        SlaveLink link = getLinkByUid(UserUtilsLite.getUserId());
        return link != null && !isGuestLink(link);
    }

    private static List<SlaveLink> join(List<SlaveLink> master, List<SlaveLink> slave) {
        List<SlaveLink> all = new ArrayList<>();
        if (master != null) {
            all.addAll(master);
        }
        if (slave != null) {
            all.addAll(slave);
        }
        return all;
    }
}
