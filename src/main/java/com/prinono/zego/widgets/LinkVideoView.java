package com.prinono.zego.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.bean.link.SlaveLink;
import com.bralefen.detail.view.ScrollController;
import com.prinono.zego.lianmaipk.callback.LianmaiPkVideoCoverController;
import com.prinono.zego.lianmaipk.view.LianmaiPkVideoCoverView;

/**
 * The small view of one mic-link guest over the anchor's video, at its link position (1, 2...).
 * The room's layout turns its video and its place in the layout on or off. It holds the guest's
 * link (null while the view is free) and, over the video, the guest's PK cover.
 */
public class LinkVideoView extends RelativeLayout {
    private int position;
    private boolean videoEnabled = true;
    private boolean layoutEnabled = true;
    private SlaveLink slaveLink;
    private int pkStatus;
    private boolean draggable;
    private boolean controlsVisible = true;
    private boolean landscape;
    private boolean muted;
    private ScrollController scrollController;
    private SmallVideoControlListener smallVideoControlListener;
    private LianmaiPkVideoCoverView pkCoverView;
    private com.prinono.zego.lianmaipk.callback.LianmaiPkManager pkViewsGroup;

    /** What the view's controls report to the room. */
    public interface SmallVideoControlListener {
        void onSmallWindowMuteChanged(boolean mute);

        void onLinkClicked(SlaveLink slaveLink);

        void onLargeWindowMuteChanged(boolean mute);

        void onMuteChanged(boolean mute);

        void onCloseClicked(LinkVideoView videoView);

        void onLayoutChanged(int index, Rect rect);

        void onExitPkMode();

        void onEnterPkMode();
    }

    public LinkVideoView(Context context) {
        super(context);
        init();
    }

    public LinkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        pkCoverView = new LianmaiPkVideoCoverView(getContext());
        pkCoverView.setVisibility(View.GONE);
        addView(pkCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a PK the tap opens the guest's card on the PK views; otherwise it is a link tap.
                if (pkStatus != 0 && pkViewsGroup != null && slaveLink != null && slaveLink.guest != null) {
                    pkViewsGroup.showPlayerMiniCard(slaveLink.guest.uid);
                    return;
                }
                if (smallVideoControlListener != null && slaveLink != null) {
                    smallVideoControlListener.onLinkClicked(slaveLink);
                }
            }
        });
    }

    public SlaveLink getSlaveLink() {
        return slaveLink;
    }

    public void setSlaveLink(SlaveLink slaveLink) {
        this.slaveLink = slaveLink;
        pkCoverView.bindAuchor(slaveLink == null ? null : slaveLink.getGuest());
        if (slaveLink == null) {
            resetPkView();
        }
    }

    public void setLinkData(SlaveLink slaveLink) {
        setSlaveLink(slaveLink);
    }

    /** The PK state of the link shown (0 none, 1 invited, 12 refused...); any PK shows the cover. */
    public void setPkStatus(int pkStatus) {
        this.pkStatus = pkStatus;
        if (pkStatus != 0) {
            setPkCoverVisibility(View.VISIBLE);
        }
    }

    public void resetPkView() {
        pkStatus = 0;
        pkCoverView.resetCover();
        pkCoverView.setVisibility(View.GONE);
    }

    public void setPkCoverVisibility(int visibility) {
        pkCoverView.setVisibility(visibility);
    }

    public LianmaiPkVideoCoverController getPkCoverController() {
        return pkCoverView;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setControlsVisible(boolean visible) {
        this.controlsVisible = visible;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setMute(boolean muted) {
        this.muted = muted;
        pkCoverView.setCoverMuted(muted);
        if (smallVideoControlListener != null) {
            smallVideoControlListener.onMuteChanged(muted);
        }
    }

    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

    public void setSmallVideoControlListener(SmallVideoControlListener listener) {
        this.smallVideoControlListener = listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
    }

    public boolean isLayoutEnabled() {
        return layoutEnabled;
    }

    public void setLayoutEnabled(boolean enabled) {
        this.layoutEnabled = enabled;
    }

    /** The PK views, which show a PK player's card. */
    public void setPkViewsGroup(com.prinono.zego.lianmaipk.callback.LianmaiPkManager pkViewsGroup) {
        this.pkViewsGroup = pkViewsGroup;
    }
}
