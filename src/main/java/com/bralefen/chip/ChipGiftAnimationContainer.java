/*
 * Queues chip gifts that pass the room and anchor filter and shows them one at a time in a single
 * banner. addGift enqueues a gift and calls showNext, which starts one only when none is showing
 * and the view is not paused. It then posts the next runnable SHOW_TIME later to free the slot and
 * try again. clear and release cancel that runnable and empty the queue.
 */
package com.bralefen.chip;

import android.view.View;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.lite.R;

import java.util.LinkedList;

/**
 * Shows the chip gifts collected in the room being watched, one after another for SHOW_TIME each,
 * while the room allows it (not while recording or with effects off) and is not paused.
 */
public class ChipGiftAnimationContainer extends FrameLayout {

    public interface ChipGiftPermissionListener {
        boolean hasPermission();
    }

    /** Milliseconds one chip gift shows. */
    static final long SHOW_TIME = 3000L;
    /**
     * Cap on queued gifts: adding a 21st drops the oldest, so a burst keeps only the newest 20.
     */
    static final int MAX_WAITING = 20;

    private final TextView banner;
    private final LinkedList<ChipGiftBean> waiting = new LinkedList<>();
    private ChipGiftPermissionListener permissionListener;
    private String liveId;
    private String authorId;
    private boolean showing;
    private boolean paused;

    /**
     * Runs SHOW_TIME after a gift appears; it frees the slot and moves on, and the banner hides
     * when nothing is left.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showing = false;
            showNext();
        }
    };

    public ChipGiftAnimationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new TextView(context);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0xCC7B1FA2);
        banner.setPadding(24, 8, 24, 8);
        banner.setVisibility(GONE);
        addView(banner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPermissionListener(ChipGiftPermissionListener listener) {
        this.permissionListener = listener;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /** A chip gift of another room or anchor than the one watched is left out. */
    public void addGift(ChipGiftBean bean) {
        // A null liveId accepts any room and an empty authorId accepts any uid; for example, with
        // liveId "a" set, a gift for room "b" is dropped.
        if (bean == null || (liveId != null && !TextUtils.equals(liveId, bean.roomid))
                || (!TextUtils.isEmpty(authorId) && !TextUtils.equals(authorId, bean.uid))) {
            return;
        }
        waiting.add(bean);
        if (waiting.size() > MAX_WAITING) {
            waiting.removeFirst();
        }
        showNext();
    }

    private void showNext() {
        if (showing || paused) {
            return;
        }
        ChipGiftBean bean;
        // Gifts polled while the listener denies permission are thrown away, not kept for later;
        // with no listener every gift passes.
        while ((bean = waiting.poll()) != null) {
            if (permissionListener == null || permissionListener.hasPermission()) {
                break;
            }
        }
        if (bean == null) {
            banner.setVisibility(GONE);
            return;
        }
        showing = true;
        banner.setText(getContext().getString(R.string.chip_gift_collected, bean.nickname == null ? "" : bean.nickname, bean.num, bean.name == null ? "" : bean.name));
        banner.setVisibility(VISIBLE);
        postDelayed(next, SHOW_TIME);
    }

    /**
     * Does not cancel the pending runnable: the gift on screen runs out its time, but nothing new
     * starts until resume.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        showNext();
    }

    public void clear() {
        // Without this, a pending callback would start the next gift after the clear.
        removeCallbacks(next);
        waiting.clear();
        showing = false;
        banner.setVisibility(GONE);
    }

    public void release() {
        clear();
        // With no listener left, any gift added later counts as allowed in showNext.
        permissionListener = null;
    }

    /** The banner lines up with this view (the bottom bar's danmaku button). */
    public void setAnchorView(View anchor) {
        if (anchor != null) {
            // Posted so that the anchor's x is read after it has been laid out.
            anchor.post(() -> banner.setX(anchor.getX()));
        }
    }
}
