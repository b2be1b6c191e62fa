/*
 * Interpolates each element linearly from start toward end. The result has start's length, so end
 * must be at least that long.
 */
package com.bralefen.animation.core;

import android.animation.TypeEvaluator;

/**
 * Interpolates float arrays (points) element by element.
 */
public class FloatArrayEvaluator implements TypeEvaluator<float[]> {
    @Override
    public float[] evaluate(float fraction, float[] start, float[] end) {
        float[] out = new float[start.length];
        for (int i = 0; i < start.length; i++) {
            // Example: start 10, end 30 and fraction 0.25 give 10 + 0.25 * 20 = 15.
            out[i] = start[i] + fraction * (end[i] - start[i]);
        }
        return out;
    }
}
