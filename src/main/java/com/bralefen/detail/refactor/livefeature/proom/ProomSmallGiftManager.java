/*
 * Feeds party-room small gifts to a single ProomSmallGiftView, which the process-wide instance
 * builds on first use inside the gift center's container, and answers that view's callbacks for
 * where each flight starts and ends. setGiftCenter must run before the first addGift, because the
 * view is only built when a center with a container is there. Positions come from a seat's video
 * cover rect, moved into the container's coordinates and centred on the view's measured size.
 * release calls the view's release and finishAfterCurrent, then drops both the view and the
 * center, so the next addGift needs a center again and builds a fresh view.
 */
package com.bralefen.detail.refactor.livefeature.proom;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.refactor.livefeature.proom.bean.SmallGiftInfo;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftCenter;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftContainer;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomSmallGiftView;
import com.bralefen.embroidered.views.VideoGiftPlayView;

/**
 * The small gifts sent in a party room: one ProomSmallGiftView in the room's gift layer queues them and flies each
 * from the sender's seat to the receiver's (or from the layer's bottom, by the room's bar, when the sender has no seat),
 * with its combo count and effect; an all-in gift's full-screen clip plays over the layer.
 */
public class ProomSmallGiftManager implements ProomSmallGiftView.SmallGiftCallback {
    /**
     * One instance for the process; its center and view carry over between rooms until release
     * clears them.
     */
    private static final ProomSmallGiftManager INSTANCE = new ProomSmallGiftManager();

    private IProomSmallGiftCenter center;
    private ProomSmallGiftView giftView;

    public static ProomSmallGiftManager getInstance() {
        return INSTANCE;
    }

    public void setGiftCenter(IProomSmallGiftCenter center) {
        this.center = center;
    }

    /**
     * context is not used: the view is built from the container's context. A gift without its
     * bean, or with no view to be had, is dropped.
     */
    public void addGift(Context context, ChatGift gift) {
        if (gift == null || gift.mGiftBean == null || ensureView() == null) {
            return;
        }
        giftView.addGift(new SmallGiftInfo(gift));
    }

    /** The seats moved: the shown gift goes to its receiver's new place and the queue goes on. */
    public void showNext() {
        // Nothing happens until the first gift has built the view.
        if (giftView != null) {
            giftView.updatePosition();
            giftView.flushQueue(true);
        }
    }

    public ProomSmallGiftView getGiftView() {
        return giftView;
    }

    private ProomSmallGiftView ensureView() {
        // Built once; later calls return the same view until release clears it. With no center or
        // no container, null comes back and addGift drops the gift.
        if (giftView == null && center != null) {
            IProomSmallGiftContainer container = center.getSmallGiftContainer();
            if (container != null) {
                giftView = new ProomSmallGiftView(container.getContext());
                // The provider is set up and the callback attached before the view joins the
                // container, so its position and effect callbacks reach this manager.
                giftView.initProvider();
                giftView.setCallback(this);
                giftView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                container.addView(giftView);
            }
        }
        return giftView;
    }

    /** Gifts held for the user (who left the mics) go. */
    public void removeUser(String uid) {
        if (giftView != null) {
            giftView.removeByUid(uid);
        }
    }

    public void clearQueue() {
        if (giftView != null) {
            giftView.clearQueue();
        }
    }

    public void release() {
        if (giftView != null) {
            giftView.release();
            giftView.finishAfterCurrent();
            giftView = null;
        }
        center = null;
    }

    /**
     * measure(0, 0) measures the view unconstrained, so its size is known before its first layout.
     * Returns false, with point left as it was, when there is no center, uid or cover, or the
     * cover has no rect. Example: cover centre (540, 900), container at screen (0, 200) and a
     * 120×80 view give (480, 660), the view's top-left that centres it on the seat.
     */
    private boolean locate(String uid, android.graphics.Point point) {
        giftView.measure(0, 0);
        IProomVideoCover cover = center == null || uid == null ? null : center.getVideoCover(uid);
        Rect rect = cover == null ? null : cover.getCoverRect();
        if (rect == null) {
            return false;
        }
        int[] origin = new int[2];
        center.getSmallGiftContainer().getLocationOnScreen(origin);
        point.set(rect.centerX() - origin[0] - giftView.getMeasuredWidth() / 2, rect.centerY() - origin[1] - giftView.getMeasuredHeight() / 2);
        return true;
    }

    @Override
    public boolean locateSource(SmallGiftInfo gift, String otherMultiply) {
        // A sender without a seat starts at the container's left edge, bottom-aligned: a 1000 px
        // high container and an 80 px high view give a start of (0, 920). The false return tells
        // the view the fallback was used.
        if (!locate(gift.sourceKey, gift.startPoint)) {
            gift.startPoint.set(0, center.getSmallGiftContainer().getHeight() - giftView.getMeasuredHeight());
            return false;
        }
        return true;
    }

    @Override
    public boolean locateTarget(SmallGiftInfo info, String otherMultiply, boolean recover) {
        // When the receiver's seat can't be found and recover is set, the end becomes the start,
        // so the gift lands where it took off; otherwise endPoint keeps its old value.
        if (locate(info.targetKey, info.endPoint)) {
            return true;
        }
        if (recover) {
            info.endPoint.set(info.startPoint.x, info.startPoint.y);
        }
        return false;
    }

    @Override
    public void playFullScreenEffect(String url, int width, int height) {
        // The clip goes into the gift view's parent, at full size over it; with no view, or a
        // parent that is not a ViewGroup, nothing plays.
        if (giftView == null || !(giftView.getParent() instanceof ViewGroup)) {
            return;
        }
        final ViewGroup layer = (ViewGroup) giftView.getParent();
        final VideoGiftPlayView video = new VideoGiftPlayView(layer.getContext(), null);
        layer.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        video.setStateListener(new VideoGiftPlayView.IVideoGiftStateListener() {
            @Override
            public void onFirstFrame() {
            }

            @Override
            public void onComplete() {
                layer.removeView(video);
            }

            @Override
            public void onFailed(String text) {
                layer.removeView(video);
            }

            @Override
            public void onError() {
                layer.removeView(video);
            }
        });
        video.play(url, "", 1, width, height);
    }

    /**
     * The remaining callbacks are stubs: a finished gift triggers nothing, and no focus user or
     * focus mode is reported.
     */
    @Override
    public void onGiftFinished(boolean giftHasMulti) {
    }

    @Override
    public String getFocusUid() {
        return null;
    }

    @Override
    public boolean isFocusMode() {
        return false;
    }
}
