/*
 * Holds an item index and a target rect. Running it defers the layout change by posting a
 * SetViewLayoutPostTask to the plugin's mainHandler.
 */
package com.bralefen.video_render;

import android.graphics.Rect;

class SetViewLayoutTask implements Runnable {
    final VideoRenderSurfaceViewPlugin plugin;
    final int index;
    final Rect rect;

    SetViewLayoutTask(VideoRenderSurfaceViewPlugin plugin, int index, Rect rect) {
        this.plugin = plugin;
        this.index = index;
        this.rect = rect;
    }

    @Override
    public void run() {
        plugin.mainHandler.post(new SetViewLayoutPostTask(this));
    }
}
