package com.bralefen.base.anim;

import android.animation.Animator;

/**
 * An animator listener that does nothing, so callers override only the callbacks they need.
 */
public class BaseAnimListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
