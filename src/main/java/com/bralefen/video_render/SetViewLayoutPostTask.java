/*
 * Calls the plugin's __setViewLayout with the index and rect held by its SetViewLayoutTask.
 */
package com.bralefen.video_render;

class SetViewLayoutPostTask implements Runnable {
    final SetViewLayoutTask owner;

    SetViewLayoutPostTask(SetViewLayoutTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.plugin.__setViewLayout(owner.index, owner.rect);
    }
}
