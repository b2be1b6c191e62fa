/*
 * Holds an add-render-item request. When run, it reads the surface holder now stored at the item's
 * index in the plugin's renderItemSurfaces. It then posts an AddRenderItemPostTask to the plugin's
 * mainHandler, so addRenderItem runs there with the holder's render index and size.
 */
package com.bralefen.video_render;

import android.graphics.Rect;

class AddRenderItemTask implements Runnable {
    final VideoRenderSurfaceViewPlugin plugin;
    final int index;
    final RenderItemInfo info;
    final IVideoRenderItem item;
    final Rect rect;
    final boolean dynamic;
    final boolean directly;

    AddRenderItemTask(VideoRenderSurfaceViewPlugin videoRenderSurfaceViewPlugin, int index, RenderItemInfo info, IVideoRenderItem item, Rect rect, boolean dynamic, boolean directly) {
        this.plugin = videoRenderSurfaceViewPlugin;
        this.index = index;
        this.info = info;
        this.item = item;
        this.rect = rect;
        this.dynamic = dynamic;
        this.directly = directly;
    }

    @Override
    public void run() {
        RenderItemBaseSurface surfaceHolder = this.plugin.renderItemSurfaces.get(this.index);
        // These defaults are used when no holder is stored at the index: render index -1 and a
        // size of 0 by 0.
        int oldRenderIndex = -1;
        int width = 0;
        int height = 0;
        if (surfaceHolder != null) {
            // The holder is read when this task runs, not when it was created, so the values
            // reflect any change made in between.
            oldRenderIndex = surfaceHolder.getRenderIndex();
            width = surfaceHolder.width;
            height = surfaceHolder.height;
        }
        plugin.mainHandler.post(new AddRenderItemPostTask(this, oldRenderIndex, width, height));
    }
}
