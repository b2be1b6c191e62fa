/*
 * Posts the layout part of a z-order change to the plugin's mainHandler. Then, directly within
 * run, it sets the z-order on the surface holder at the index and has the plugin reapply z-order
 * to all its surfaces.
 */
package com.bralefen.video_render;

import android.graphics.Rect;

class SetZorderTask implements Runnable {
    final VideoRenderSurfaceViewPlugin plugin;
    final int index;
    final Rect rect;
    final int zorder;

    SetZorderTask(VideoRenderSurfaceViewPlugin plugin, int index, Rect rect, int zorder) {
        this.plugin = plugin;
        this.index = index;
        this.rect = rect;
        this.zorder = zorder;
    }

    @Override
    public void run() {
        plugin.mainHandler.post(new SetZorderPostTask(this));
        RenderItemBaseSurface surfaceHolder = this.plugin.renderItemSurfaces.get(this.index);
        // With no holder at the index, only the posted layout call takes effect.
        if (surfaceHolder == null) {
            return;
        }
        surfaceHolder.setZorder(zorder);
        this.plugin.applyZOrderToSurfaces();
    }
}
