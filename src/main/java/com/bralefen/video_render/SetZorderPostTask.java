/*
 * Calls the plugin's __setViewLayout with the index and rect held by its SetZorderTask.
 */
package com.bralefen.video_render;

class SetZorderPostTask implements Runnable {
    final SetZorderTask owner;

    SetZorderPostTask(SetZorderTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.plugin.__setViewLayout(owner.index, owner.rect);
    }
}
