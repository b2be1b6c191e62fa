/*
 * Gives an animator listener with empty bodies for all four callbacks, so a caller can subclass it
 * and override only the ones it needs, such as the end.
 */
package com.bralefen.animation.core;

import android.animation.Animator;

/**
 * An animator listener whose callbacks do nothing until overridden.
 */
public class SimpleListener implements Animator.AnimatorListener {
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
