/*
 * Second half of adding a render item: runs the plugin's addRenderItem with the request kept in
 * its owning AddRenderItemTask, plus the surface values that task read.
 */
package com.bralefen.video_render;

class AddRenderItemPostTask implements Runnable {
    final AddRenderItemTask owner;
    /**
     * renderIndex is -1, and width and height are 0, when no surface holder was stored at the
     * item's index.
     */
    final int renderIndex;
    final int width;
    final int height;

    AddRenderItemPostTask(AddRenderItemTask owner, int renderIndex, int width, int height) {
        this.owner = owner;
        this.renderIndex = renderIndex;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        owner.plugin.addRenderItem(owner.info, owner.index, owner.item, renderIndex, width, height, owner.rect, owner.dynamic, owner.directly);
    }
}
