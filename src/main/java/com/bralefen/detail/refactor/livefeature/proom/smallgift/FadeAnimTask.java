/*
 * Fades a view from full alpha to none over DURATION. When the fade ends, it restores full alpha
 * before calling the optional listener.
 */
package com.bralefen.detail.refactor.livefeature.proom.smallgift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades a small gift view out, then gives it back its full alpha for the next gift.
 */
public class FadeAnimTask {
    private static final long DURATION = 300L;

    public interface FadeAnimListener {
        void onAnimationEnd(Animator animator);
    }

    public static void start(final View view, final FadeAnimListener listener) {
        // Starts at 1 whatever the view's alpha was, so a half-faded view jumps back first.
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        fade.setDuration(DURATION);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also follows a cancel, so a cancelled fade still restores alpha
                // and notifies.
                view.setAlpha(1f);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        fade.start();
    }
}
