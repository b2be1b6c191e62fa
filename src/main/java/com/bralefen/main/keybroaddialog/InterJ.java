package com.bralefen.main.keybroaddialog;

import android.view.animation.Interpolator;

/**
 * Eases out: fast at the start, slowing to a stop.
 */
public class InterJ implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float rest = 1f - input;
        return 1f - rest * rest;
    }
}
