package com.bralefen.detail.refactor.livefeature.proom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.refactor.livefeature.proom.bean.SmallGiftInfo;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.comboconsumer.ComboStatus;

/**
 * The combo count ("x3") beside a small gift: each hit pops the number, holds it a moment, then lets the gift view
 * go on with its queue.
 */
public class ProomSmallGiftComboView extends TextView {
    private static final long POP = 300L;
    private static final long HOLD = 700L;

    /** What the small gift view does around a combo hit. */
    public interface ComboCallback {
        /** A hit started: the gift stays on screen. */
        void cancelPending();

        /** The hit is over: the next gift, or the fade. */
        void checkNext();
    }

    private ComboCallback callback;
    private ComboStatus status = ComboStatus.IDLE;
    private AnimatorSet animator;

    public ProomSmallGiftComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setText("");
        setVisibility(INVISIBLE);
        status = ComboStatus.IDLE;
    }

    public void setComboCallback(ComboCallback callback) {
        this.callback = callback;
    }

    public ComboStatus getComboStatus() {
        return status;
    }

    /** Shows the gift's combo number, or the count a count send carries. */
    public void bindGift(SmallGiftInfo info) {
        GiftRelativeInfo relative = info.giftInfo.gift == null ? null : info.giftInfo.gift.relativeInfo;
        long num = relative == null ? 1 : relative.customRepeat != null && relative.customRepeat.number > 0 ? relative.customRepeat.number : relative.repeatNum;
        setText("x" + Math.max(num, 1));
        setVisibility(VISIBLE);
    }

    public void startCombo(SmallGiftInfo info) {
        status = ComboStatus.COMBOING;
        if (callback != null) {
            callback.cancelPending();
        }
        bindGift(info);
        removeCallbacks(endCombo);
        if (animator != null) {
            animator.cancel();
        }
        animator = new AnimatorSet();
        animator.playTogether(ObjectAnimator.ofFloat(this, SCALE_X, 1.6f, 1f), ObjectAnimator.ofFloat(this, SCALE_Y, 1.6f, 1f));
        animator.setDuration(POP);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                postDelayed(endCombo, HOLD);
            }
        });
        animator.start();
    }

    private final Runnable endCombo = new Runnable() {
        @Override
        public void run() {
            status = ComboStatus.IDLE;
            if (callback != null) {
                callback.checkNext();
            }
        }
    };

    public void release() {
        removeCallbacks(endCombo);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        init();
    }
}
