/*
 * Holds an item index and an enabled flag. Running it only posts a SetItemEnabledPostTask to the
 * plugin's mainHandler, so the change is applied on that handler.
 */
package com.bralefen.video_render;

class SetItemEnabledTask implements Runnable {
    final VideoRenderSurfaceViewPlugin plugin;
    final int index;
    final boolean enabled;

    SetItemEnabledTask(VideoRenderSurfaceViewPlugin plugin, int index, boolean enabled) {
        this.plugin = plugin;
        this.index = index;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        plugin.mainHandler.post(new SetItemEnabledPostTask(this));
    }
}
