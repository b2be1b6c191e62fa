package com.bralefen.video_render;

import android.util.SparseArray;

import com.openglesrender.BaseGLRenderer;

/**
 * One GL renderer per owner (a render view keyed by its hash code): getInstance hands back the
 * owner's renderer, creating it on first use, and releaseInstance drops it.
 */
public class SingleBaseGlRenderer extends BaseGLRenderer {
    private static final SparseArray<SingleBaseGlRenderer> instances = new SparseArray<>();

    public static synchronized SingleBaseGlRenderer getInstance(int owner) {
        SingleBaseGlRenderer renderer = instances.get(owner);
        if (renderer == null) {
            renderer = new SingleBaseGlRenderer();
            instances.put(owner, renderer);
        }
        return renderer;
    }

    public static synchronized void releaseInstance(int owner) {
        instances.remove(owner);
    }
}
